/*
 * Lists message items, each row showing a circular avatar, a relative time, the message text and a
 * divider. Binding goes through MessageHolder.setData, which reads the item at the row's position
 * from the shared list. Taps on a row reach the OnAdapterLintener with the tapped message, while
 * taps on the avatar are dropped. Recycled rows lose their avatar bitmap so they start blank.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.DateUtils;
import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.bean.MessageBean;
import com.zx.yimei.listener.OnAdapterLintener;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

  private Context mContext;
  private List<MessageBean> dataList = new ArrayList<>();
  private OnAdapterLintener<MessageBean> onAdapterLintener;

  /**
   * The caller's list object is kept as is, not copied, so its later changes show up here after a
   * notify call.
   */
  public MessageAdapter(Context mContext, List<MessageBean> dataList, OnAdapterLintener<MessageBean> onAdapterLintener) {
    this.mContext = mContext;
    this.dataList = dataList;
    this.onAdapterLintener = onAdapterLintener;
  }

  /**
   * Only empties the list; no notify call is made here, so the view sees the change after the next
   * refresh.
   */
  public void clear() {
    if (dataList != null && !dataList.isEmpty()) {
      dataList.clear();
    }
  }


  @Override
  public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
    return new MessageHolder(view);
  }

  @Override
  public void onBindViewHolder(MessageHolder holder, int position) {
    holder.setData(position);
  }

  @Override
  public void onViewRecycled(MessageHolder holder) {
    super.onViewRecycled(holder);
    // Clearing the bitmap means a reused row never shows the previous message's avatar while the
    // next one loads.
    if (null != holder && null != holder.image_avatar) {
      holder.image_avatar.setImageBitmap(null);
    }
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }

  class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView image_avatar;
    TextView tv_msg;
    TextView tv_date;
    View divider;

    public MessageHolder(View view) {
      super(view);
      image_avatar = view.findViewById(R.id.image_avatar);
      tv_msg = view.findViewById(R.id.tv_msg);
      tv_date = view.findViewById(R.id.tv_date);
      divider = view.findViewById(R.id.divider);
      view.setOnClickListener(this);
      image_avatar.setOnClickListener(this);
    }

    public void setData(int pos) {
      MessageBean bean = dataList.get(pos);
      // The default head image serves both while loading and when loading fails.
      GlideImgManager.glideLoader(mContext, bean.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, GlideImgManager.CIRCLE);
      tv_date.setText(DateUtils.getMomentsTimeCha(bean.getTm()));
      tv_msg.setText(bean.getContent());
      // The last row hides its divider, and INVISIBLE keeps the space it takes. Every other row
      // shows it again, since rows are reused.
      if (pos == (getItemCount() - 1)) {
        divider.setVisibility(View.INVISIBLE);
      } else {
        divider.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onClick(View v) {
      // A tap while a layout is pending has no position (NO_POSITION) and is dropped.
      int pos = getAdapterPosition();
      if (pos == RecyclerView.NO_POSITION) return;
      MessageBean bean = dataList.get(pos);
      if (!v.equals(image_avatar)) {
        if (onAdapterLintener != null) {
          onAdapterLintener.onItemView(v, bean);
        }
      }
    }
  }
}
