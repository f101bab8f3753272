/*
 * Shows a list of OrderBean.HonglistBean rows, each inflated from item_order_hongrens with an
 * avatar, a nickname, a rating bar and two buttons. The adapter-wide stat value, set through
 * setStat, combines with each row's fen to decide whether the rating bar or the evaluate button is
 * visible. Clicks on the reward and evaluate buttons go to onAdapterAction as
 * ActionTypeEnum.REWARD or EVALUATE, with the row's bean and position.
 */
package com.zx.yimei.adapters.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.adapters.BaseAdapter;
import com.zx.yimei.bean.OrderBean;
import com.zx.yimei.helper.ActionTypeEnum;

public class OrderHongRensAdapter extends BaseAdapter<OrderBean.HonglistBean> {
    /**
     * Every holder reads this when it binds. It starts at 0, which hides both the rating bar and
     * the evaluate button until setStat gives another value.
     */
    private int stat;

    public OrderHongRensAdapter(Context context) {
        super(context);
    }


    /**
     * Only stores the value; rows already bound keep their old visibility until they are bound
     * again.
     */
    public void setStat(int stat) {
        this.stat = stat;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_hongrens, parent, false);
        return new HrHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder ignores viewType and always returns an HrHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((HrHolder) holder).setData(get(position));
    }

    class HrHolder extends BaseHolder {
        ImageView image_avatar;
        TextView tv_nick;
        AppCompatRatingBar ratingBar;
        Button btn_evaluate;
        Button btn_reward;

        public HrHolder(@NonNull View itemView) {
            super(itemView);
            image_avatar = itemView.findViewById(R.id.image_avatar);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            btn_evaluate = itemView.findViewById(R.id.btn_evaluate);
            btn_reward = itemView.findViewById(R.id.btn_reward);
            // Both buttons share the holder as their listener; onClick below tells them apart by
            // the clicked view.
            btn_reward.setOnClickListener(this);
            btn_evaluate.setOnClickListener(this);
        }


        @Override
        public void setData(OrderBean.HonglistBean bean) {
            // Each branch sets both views because holders are reused across rows. For stat 5 or
            // 10, a fen of 3.5 shows the rating bar at 3.5 and hides the button, while a fen of 0
            // hides the bar and shows the button; any other stat hides both.
            if (stat == 5 || stat == 10) {
                if (bean.getFen() > 0) {
                    ratingBar.setVisibility(View.VISIBLE);
                    btn_evaluate.setVisibility(View.GONE);
                    ratingBar.setRating(bean.getFen());
                } else {
                    ratingBar.setVisibility(View.GONE);
                    btn_evaluate.setVisibility(View.VISIBLE);

                }
            } else {
                ratingBar.setVisibility(View.GONE);
                btn_evaluate.setVisibility(View.GONE);
            }
            // Formatting with %s writes the text null for a missing nickname instead of passing
            // null to setText.
            tv_nick.setText(String.format("%s", bean.getNick()));
            GlideImgManager.glideLoader(mContext, bean.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, GlideImgManager.CIRCLE);
        }

        @Override
        public void onClick(View v, OrderBean.HonglistBean bean, int position) {
            // With no listener registered the click is ignored.
            if (onAdapterAction != null) {
                if (v.equals(btn_reward)) {
                    onAdapterAction.onAction(ActionTypeEnum.REWARD, bean, position);
                } else if (v.equals(btn_evaluate)) {
                    onAdapterAction.onAction(ActionTypeEnum.EVALUATE, bean, position);
                }
            }

        }
    }
}
