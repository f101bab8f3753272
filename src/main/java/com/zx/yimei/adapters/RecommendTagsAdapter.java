/*
 * Shows a list of tag strings, one text view per row, read straight from the list passed to the
 * constructor. Each holder gives its text view the style_yellow_radius background drawable once at
 * creation, so every row shares that style.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.yimei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐标签
 */
public class RecommendTagsAdapter extends RecyclerView.Adapter<RecommendTagsAdapter.CommonHolder> {

  private List<String> dataList = new ArrayList<>();
  private Context mContext;

  /**
   * The caller's list object is kept, not copied, so rows change only when that list changes and a
   * notify call follows.
   */
  public RecommendTagsAdapter(Context mContext, List<String> dataList) {
    this.mContext = mContext;
    this.dataList = dataList;
  }

  @Override
  public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textview, parent, false);
    return new CommonHolder(view);
  }

  @Override
  public void onBindViewHolder(CommonHolder holder, int position) {
    holder.tv_word.setText(dataList.get(position));
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }

  class CommonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView tv_word;

    public CommonHolder(View view) {
      super(view);
      tv_word = view.findViewById(R.id.tv_word);
      tv_word.setBackground(mContext.getDrawable(R.drawable.style_yellow_radius));
      tv_word.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
  }
}
