/*
 * Shows the pictures picked for a post, followed by one extra slot at the end. getItemCount is the
 * picture count plus one. Positions below the count show a picture with a delete button, and the
 * last position shows the add button, or nothing once the count equals
 * YMConstant.PUBLISH_IMAGE_MAX_NUM. Every position uses the same layout and holder, with its views
 * shown or hidden on each bind. Taps go to three optional listeners for add, view and delete, and
 * a delete also removes the picture and refreshes the list.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zx.yimei.R;
import com.zx.yimei.helper.YMConstant;
import com.zx.yimei.listener.OnViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布作品Adapter
 */
public class PublishWorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * getItemViewType returns TYPE_FOOTER for the last position, but onCreateViewHolder ignores the
   * type and inflates the same holder for both.
   */
  public static final int TYPE_NORMAL = 1;
  public static final int TYPE_FOOTER = 2;

  private Context mContext;
  private List<String> picList = new ArrayList<>();
  private OnViewItemClickListener onLookItemClickListener;
  private OnViewItemClickListener onAddItemClickListener;
  private OnViewItemClickListener onDeleteItemClickListener;

  public PublishWorkAdapter(Context mContext) {
    this.mContext = mContext;
  }

  public void setOnLookItemClickListener(OnViewItemClickListener onLookItemClickListener) {
    this.onLookItemClickListener = onLookItemClickListener;
  }

  public void setOnAddItemClickListener(OnViewItemClickListener onAddItemClickListener) {
    this.onAddItemClickListener = onAddItemClickListener;
  }

  public void setOnDeleteItemClickListener(OnViewItemClickListener onDeleteItemClickListener) {
    this.onDeleteItemClickListener = onDeleteItemClickListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_publish_work, parent, false);
    return new PicHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof PicHolder) {
      // Example: with 3 pictures the count is 4. Positions 0 to 2 take this branch and position 3
      // falls to the slot branch below, as does the single slot of an empty list.
      if (position < picList.size() && picList.size() != 0) {
        PicHolder picHolder = (PicHolder) holder;
        // 图片
        picHolder.image.setVisibility(View.VISIBLE);
        // 添加按钮
        picHolder.add_image.setVisibility(View.GONE);
        // 删除按钮
        picHolder.delete_image.setVisibility(View.VISIBLE);
        // 背景
        picHolder.item_layout.setBackgroundColor(Color.TRANSPARENT);
        Glide.with(mContext).load(picList.get(position)).into(picHolder.image);
      } else {
        // A full list keeps the slot but hides all three views in it.
        if (picList.size() == YMConstant.PUBLISH_IMAGE_MAX_NUM) {
          PicHolder picHolder = (PicHolder) holder;
          // 图片
          picHolder.image.setVisibility(View.GONE);
          // 添加按钮
          picHolder.add_image.setVisibility(View.GONE);
          // 删除按钮
          picHolder.delete_image.setVisibility(View.GONE);
        } else {
          PicHolder picHolder = (PicHolder) holder;
          // 图片
          picHolder.image.setVisibility(View.INVISIBLE);
          // 添加按钮
          picHolder.add_image.setVisibility(View.VISIBLE);
          // 删除按钮
          picHolder.delete_image.setVisibility(View.GONE);
          // 背景
          picHolder.item_layout.setBackgroundColor(Color.TRANSPARENT);
        }
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    // The last position is always the slot, since the count is one more than the number of
    // pictures.
    if (position == getItemCount() - 1) {
      return TYPE_FOOTER;
    } else {
      return TYPE_NORMAL;
    }
  }

  @Override
  public int getItemCount() {
    return picList.size() + 1;
  }


  public void addAll(List<String> list) {
    picList.addAll(list);
    notifyDataSetChanged();
  }

  /**
   * Both add methods refresh the whole list, so every row, the slot included, is bound again.
   */
  public void add(String pic) {
    picList.add(pic);
    notifyDataSetChanged();
  }

  class PicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ConstraintLayout item_layout;
    AppCompatImageView add_image;
    AppCompatImageView delete_image;
    ImageView image;

    public PicHolder(View view) {
      super(view);
      item_layout = view.findViewById(R.id.item_layout);
      image = view.findViewById(R.id.image);
      add_image = view.findViewById(R.id.add_image);
      delete_image = view.findViewById(R.id.delete_image);
      image.setOnClickListener(this);
      add_image.setOnClickListener(this);
      delete_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      int pos = getAdapterPosition();

      // Both the add callback and the view callback run only while an add listener is set. The add
      // callback gets -1 instead of a position, and viewing also needs a view listener and a
      // position inside the picture range.
      if (null != onAddItemClickListener) {
        if (v.equals(add_image)) {
          onAddItemClickListener.onViewItemClick(-1);//添加按钮
        } else if (v.equals(image)) {
          if (pos != RecyclerView.NO_POSITION && pos < picList.size() && null != onLookItemClickListener) {
            onLookItemClickListener.onViewItemClick(pos);//查看图片
          }
        }
      }
      if ( v.equals(delete_image) ) {
        // The delete listener runs before removal, so it still sees the picture at pos. Nothing is
        // removed unless a delete listener is set, nor while a layout is pending and there is no
        // position, e.g. on a second tap right after a deletion.
        if (pos != RecyclerView.NO_POSITION && pos < picList.size() && pos < YMConstant.PUBLISH_IMAGE_MAX_NUM && null != onDeleteItemClickListener) {
          onDeleteItemClickListener.onViewItemClick(pos);//删除图片
          picList.remove(pos);
          notifyDataSetChanged();
        }
      }
    }
  }
}
