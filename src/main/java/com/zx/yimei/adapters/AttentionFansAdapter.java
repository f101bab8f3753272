/*
 * Shows either followed users (AttentionBean) or followers (FansBean), chosen by isFansMode. Each
 * row loads a circular avatar, a nickname and a province|city line. In followed mode that line
 * also shows the follower count, and the button unfollows. When the unfollow callback fires, the
 * item is removed, and the host is asked to refresh once the list is empty. Avatar taps are passed
 * to the host as DETAILS through onAdapterAction.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.bean.AttentionBean;
import com.zx.yimei.bean.FansBean;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.listener.OnViewCallBack;

public class AttentionFansAdapter extends BaseAdapter<Object> {

    /**
     * Controls how items are cast and how new holders set up the button. It must be set before
     * rows are created and must match the type of the items added, or the casts in setData fail;
     * holders created earlier keep the button state they were built with.
     */
    private boolean isFansMode;

    public void setFansMode(boolean isFansMode) {
        this.isFansMode = isFansMode;
    }

    public AttentionFansAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public AttentionFansHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention_and_fans, parent, false);
        return new AttentionFansHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AttentionFansHolder) {
            ((AttentionFansHolder) holder).setData(get(position));
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null && holder instanceof AttentionFansHolder) {
            AttentionFansHolder bodyHolder = (AttentionFansHolder) holder;
            if (bodyHolder.image_avatar != null) {
                // Clearing the bitmap on recycle keeps a reused row from showing the previous
                // avatar before the next load finishes.
                bodyHolder.image_avatar.setImageBitmap(null);
            }
        }
    }

    class AttentionFansHolder extends BaseHolder {

        ImageView image_avatar;
        TextView tv_nick;
        TextView tv_address_fans;
        Button btn_attention;
        View divider;

        public AttentionFansHolder(View itemView) {
            super(itemView);
            image_avatar = itemView.findViewById(R.id.image_avatar);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            btn_attention = itemView.findViewById(R.id.btn_attention);
            tv_address_fans = itemView.findViewById(R.id.tv_address_fans);
            divider = itemView.findViewById(R.id.divider);
            // The button state is set once per holder, not in setData: in fans mode it is hidden
            // but still takes up space (INVISIBLE); in followed mode it is visible, selected and
            // shows a fixed label.
            if (isFansMode) {
                btn_attention.setSelected(false);
                btn_attention.setVisibility(View.INVISIBLE);
            }else  {
                btn_attention.setSelected(true);
                btn_attention.setText("已关注");
                btn_attention.setVisibility(View.VISIBLE);
            }
            // The holder handles its own clicks; BaseHolder.onClick resolves the current position
            // and calls the three-argument onClick below.
            btn_attention.setOnClickListener(this);
            image_avatar.setOnClickListener(this);
        }

        @Override
        public void setData(Object data) {
            // Each field picks its cast from isFansMode, so every item must be a FansBean in fans
            // mode and an AttentionBean otherwise.
            String nick = isFansMode ? ((FansBean) data).getNick() : ((AttentionBean) data).getNick();
            String avatar = isFansMode ? ((FansBean) data).getAvatar() : ((AttentionBean) data).getAvatar();
            String province = isFansMode ? ((FansBean) data).getProvince() : ((AttentionBean) data).getProvince();
            String city = isFansMode ? ((FansBean) data).getCity() : ((AttentionBean) data).getCity();
            GlideImgManager.glideLoader(mContext.getApplicationContext(), avatar, R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, GlideImgManager.CIRCLE);
            tv_nick.setText(nick);
            if(isFansMode) {
                // For example, province "A" and city "B" give "A|B"; in followed mode the text
                // continues with two tabs, a label, a tab and the follower count.
                tv_address_fans.setText(String.format("%s|%s",  province,city));
            } else {
                tv_address_fans.setText(String.format("%s|%s\t\t粉丝\t%s",  province,city,((AttentionBean) data).getFen_count()));
            }
        }

        @Override
        public void onClick(View v, Object data, int pos) {
            // The item is read again by pos; BaseHolder passes the data from the same position at
            // click time.
            Object item = get(pos);
            if (v.equals(btn_attention)) {
                if(!isFansMode) {
                    AttentionBean bean = (AttentionBean) item;
                    // The state value passed to onCall is not checked, so any callback removes the
                    // row.
                    bean.removeFollow(mContext, new OnViewCallBack<Integer>() {
                        @Override
                        public void onCall(Integer state) {
                            // Removed as the item itself, since an earlier removal may have
                            // shifted it from pos in the meantime.
                            remove(bean);
                            notifyDataSetChanged();
                            if (isEmpty() && onAdapterAction != null) {
                                // The host receives the removed bean and the position it had when
                                // tapped.
                                onAdapterAction.onAction(ActionTypeEnum.REFRESS_PAGE, bean, pos);
                            }
                        }
                    });
                }
            } else if (v.equals(image_avatar)) {
                if (onAdapterAction != null) {
                    // Passes the tapped item and its position to the host; nothing else happens
                    // here.
                    onAdapterAction.onAction(ActionTypeEnum.DETAILS, item, pos);
                }
            }
        }
    }
}
