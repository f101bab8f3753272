/*
 * Shows a list of trade records as rows, each with a date, a signed price, a unit label, a
 * description and a circular avatar. The isIncome flag is fixed at construction and picks one of
 * two layouts. Income rows get a plus sign and a gift text built from the name, the item and the
 * count. Spending rows get a minus sign and a short text with the name, and the list-taking
 * constructor leaves the flag false, so it always uses this layout. Records come from the
 * constructor's list or through addAll, and clear empties them; both refresh the whole list.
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
import com.zx.yimei.bean.TradeRecordBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InComeConsumeAdapter extends RecyclerView.Adapter<InComeConsumeAdapter.MoneyInfoHolder> {

  /**
   * Chosen once by the second constructor; nothing here changes it later.
   */
  private boolean isIncome; // 是否是收入
  private List<TradeRecordBean> moneyDetailList = new ArrayList<>();
  private Context mContext;

  /**
   * Keeps the caller's own list object, so later changes to it by either side are shared.
   */
  public InComeConsumeAdapter(Context mContext, List<TradeRecordBean> moneyDetailList) {
    this.mContext = mContext;
    this.moneyDetailList = moneyDetailList;
  }

  public InComeConsumeAdapter(Context mContext, boolean isIncome) {
    this.mContext = mContext;
    this.isIncome = isIncome;
  }

  public void clear() {
    moneyDetailList.clear();
    notifyDataSetChanged();
  }

  /**
   * Null or empty input is ignored and sends no refresh; otherwise the records are appended in
   * their iteration order.
   */
  public void addAll(Collection records) {
    if (records != null && !records.isEmpty()) {
      moneyDetailList.addAll(records);
      notifyDataSetChanged();
    }
  }

  @Override
  public MoneyInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_consume, parent, false);
    return new MoneyInfoHolder(view);
  }

  @Override
  public void onBindViewHolder(MoneyInfoHolder holder, int position) {
    TradeRecordBean bean = moneyDetailList.get(position);
    // The timestamp is turned into a string before DateUtils formats it as year-month-day.
    String time = String.valueOf(bean.getTm());
    holder.tv_date.setText(DateUtils.timeStampToDate(time, "yyyy-MM-dd"));

    if (isIncome) {
      holder.tv_unite.setText("辣椒籽");
      holder.tv_price.setText(String.format("+%s",bean.getPrice()));
      holder.tv_desc.setText(String.format("收到%s的礼物：%sx%s",bean.getNick(),bean.getProp_name(),bean.getUnit()));
    } else {
      holder.tv_unite.setText("辣椒币");
      holder.tv_price.setText(String.format("-%s",bean.getPrice()));
      holder.tv_desc.setText(String.format("打赏%s",bean.getNick()));
    }

    GlideImgManager.glideLoader(mContext, bean.getAvatar(), holder.image_avatar,GlideImgManager.CIRCLE);
  }

  @Override
  public int getItemCount() {
    return this.moneyDetailList.size();
  }

  public class MoneyInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView image_avatar;
    TextView tv_desc;
    TextView tv_price;
    TextView tv_unite;
    TextView tv_date;


    public MoneyInfoHolder(View view) {
      super(view);
      image_avatar = view.findViewById(R.id.image_avatar);
      tv_desc = view.findViewById(R.id.tv_desc);
      tv_price = view.findViewById(R.id.tv_price);
      tv_unite = view.findViewById(R.id.tv_unite);
      tv_date = view.findViewById(R.id.tv_date);
    }

    @Override
    public void onClick(View v) {

    }
  }
}
