/*
 * Shows a list of images from path strings, picking per row between a plain ImageView for GIFs and
 * a SubsamplingScaleImageView for other images, based on FileUtil.isGif. A tap reports the row
 * position to OnItemClickLisener. A long press stores the position in the position field and lets
 * the long press go on to a one-entry save menu, so whoever handles that menu can read getPosition
 * to know which image was chosen.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zx.utils.base.FileUtil;
import com.zx.utils.glide.GlideUtil;
import com.zx.yimei.R;

import java.util.List;

/**
 * 显示图片适配器
 */
public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<String> imgList;
    /**
     * The row last long-pressed, set just before its context menu opens; 0 until the first long
     * press.
     */
    private int position;
    private OnItemClickLisener onItemClickLisener;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ImageListAdapter(Context context, List<String> imgList) {
        this.mContext = context;
        // The caller's list is stored as is, so addAll grows the caller's list too.
        this.imgList = imgList;
    }

    public void addAll(List<String> list) {
        // No refresh is sent here, so new images appear only after some later notify call.
        if (list != null && !list.isEmpty())
            imgList.addAll(list);
    }

    public void setOnItemClickLisener(OnItemClickLisener onItemClickLisener) {
        this.onItemClickLisener = onItemClickLisener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_image, parent, false);
        return new ItemHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            String imgPath = imgList.get(position);
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.itemView.setTag(itemHolder);
            // Exactly one of the two image views is left visible, so a recycled row never keeps
            // the other type's view showing.
            if (FileUtil.isGif(imgPath)) {
                itemHolder.show_image.setVisibility(View.GONE);
                itemHolder.show_gif_image.setVisibility(View.VISIBLE);
                GlideUtil.showGif(itemHolder.show_gif_image, itemHolder.image_loading,
                        mContext, imgPath, -1);
            } else {
                itemHolder.show_gif_image.setVisibility(View.GONE);
                itemHolder.show_image.setVisibility(View.VISIBLE);
                GlideUtil.showImage(itemHolder.show_image, itemHolder.image_loading, mContext, imgPath);
            }
        }
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnCreateContextMenuListener {

        private SubsamplingScaleImageView show_image;
        private ImageView show_gif_image;
        private ImageView image_loading;

        ItemHolder(View view) {
            super(view);
            show_image = view.findViewById(R.id.show_image);
            show_image.setOnClickListener(this);
            show_image.setOnLongClickListener(this);
            show_image.setOnCreateContextMenuListener(this);

            show_gif_image = view.findViewById(R.id.show_gif_image);
            show_gif_image.setOnClickListener(this);
            show_gif_image.setOnLongClickListener(this);
            show_gif_image.setOnCreateContextMenuListener(this);

            image_loading = view.findViewById(R.id.image_loading);
            // The loading spinner starts once when the holder is built, not on each bind.
            image_loading.setImageResource(R.mipmap.icon_loading);
            image_loading.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_round_rotate));
        }

        @Override
        public void onClick(View v) {
            // While a layout is pending, getAdapterPosition gives NO_POSITION (-1), and that value
            // is passed on unchanged.
            if (onItemClickLisener != null)
                onItemClickLisener.onItemClick(getAdapterPosition());
        }


        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The menu entry uses item id 1 in group 0, and that id is what identifies it when the
            // item is selected.
            menu.add(0, 1, 0, "保存图片");
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false means the long press is not consumed, so the view goes on to open
            // the context menu registered on it.
            setPosition(getAdapterPosition());
            return false;
        }
    }

    /**
     * Gets the adapter position of the tapped image view.
     */
    public interface OnItemClickLisener {
        void onItemClick(int position);
    }
}
