/*
 * Shows another user's works as rounded cover images, with one layout and one view type for every
 * entry. addList appends pages to the backing list, and each binding picks a cover URL from its
 * entry. Tapping a cover opens WorkDetailsFragment through FragmentHelper, passing that work's
 * writing id, uid and list position.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.ListUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.bean.OtherInfoBean;
import com.zx.yimei.fragment.main.WorkDetailsFragment;
import com.zx.yimei.helper.FragmentHelper;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class YiWoOtherWorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries are only appended here; this adapter has no method that removes them.
     */
    private List<OtherInfoBean.WritingsBean.ListBean> dataList = new ArrayList<>();
    private Context mContext;

    public YiWoOtherWorkAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Null or empty pages are ignored; otherwise the batch is appended and the whole list is
     * refreshed.
     */
    public void addList(List<OtherInfoBean.WritingsBean.ListBean> list) {
        if (list != null && !list.isEmpty()) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yiwo_work, parent, false);
        return new YWHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((YWHolder) holder).initDatas(dataList.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Only the cover image is clickable, not the whole row.
     */
    class YWHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image_cover;

        public YWHolder(@NonNull View itemView) {
            super(itemView);
            image_cover = itemView.findViewById(R.id.image_cover);
            image_cover.setOnClickListener(this);
        }

        /**
         * For tp 2 the cover URL is used, falling back to the video URL when the cover is empty.
         * For any other tp, the imgs string is split by ListUtil.stringToList and its first entry
         * is used, or null when it yields nothing.
         */
        public void initDatas(OtherInfoBean.WritingsBean.ListBean bean) {
            String url;
            int tp = bean.getTp();
            if (tp == 2) {
                url = bean.getCover();
                if (TextUtils.isEmpty(url)) {
                    url = bean.getVideo();
                }
            } else {
                List<String> urls = ListUtil.stringToList(bean.getImgs());
                if (urls != null && !urls.isEmpty()) {
                    url = urls.get(0);
                } else {
                    url = null;
                }
            }
            // The same mipmap resource is given as both fallback images, with the ROUND style and
            // a trailing 0 passed through unchanged.
            GlideImgManager.glideLoader(mContext, url, R.mipmap.icon_ym_back2,
                    R.mipmap.icon_ym_back2, image_cover, GlideImgManager.ROUND, 0);
        }

        @Override
        public void onClick(View v) {
            // The item is read at the current adapter position, none while a layout is pending.
            // mContext must be a SupportActivity for the cast below to succeed.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            OtherInfoBean.WritingsBean.ListBean bean = dataList.get(position);
            // The position handed to the details fragment is the current adapter position, not the
            // one the holder was bound at.
            if (v.equals(image_cover)) {
                FragmentHelper.startFragment((SupportActivity) mContext,
                        WorkDetailsFragment.newInstance(bean.getWriting_id(), bean.getUid(), position));
            }
        }
    }
}
