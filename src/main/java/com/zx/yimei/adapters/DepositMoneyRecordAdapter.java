/*
 * Shows deposit records, each row with the fee as a plus-prefixed price, the transaction id as
 * two-colour HTML, a date and a balance line. The balance does not come from the records: it is
 * one value set through setCoinBlance and shown alike on every row. clear resets both the list and
 * that balance, and addAll appends; both refresh the whole list.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.DateUtils;
import com.zx.utils.base.NumberUtil;
import com.zx.yimei.R;
import com.zx.yimei.bean.DepositMoneyInfo;

import java.util.ArrayList;
import java.util.List;

public class DepositMoneyRecordAdapter extends RecyclerView.Adapter<DepositMoneyRecordAdapter.DepositMoneyRecordHolder> {

    private Context mContext;
    private List<DepositMoneyInfo> moneyDetailList = new ArrayList<>();
    /**
     * One balance shared by all rows, not a running total per record; it is 0 until set.
     */
    private int coinBlance;//当前辣椒币余额

    public DepositMoneyRecordAdapter(final Context context) {
        this.mContext = context;
    }

    public DepositMoneyRecordAdapter(final Context context, List<DepositMoneyInfo> list) {
        this.mContext = context;
        // The given list is stored by reference, so clear and addAll also change the caller's
        // list.
        this.moneyDetailList = list;
    }

    public void setCoinBlance(int balance) {
        this.coinBlance = balance;
        notifyDataSetChanged();
    }

    /**
     * Sets the balance back to 0 along with emptying the records, so rows added after this show 0
     * until setCoinBlance is called again.
     */
    public void clear() {
        coinBlance = 0;
        moneyDetailList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<DepositMoneyInfo> list) {
        moneyDetailList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public DepositMoneyRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deposit_money_record, parent, false);
        return new DepositMoneyRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(DepositMoneyRecordHolder holder, int position) {
        DepositMoneyInfo bean = moneyDetailList.get(position);
        // The plus sign is added here, in front of whatever NumberUtil.formatPrice returns for the
        // fee.
        holder.tv_price.setText(String.format("+%s", NumberUtil.formatPrice(bean.getFee())));
        holder.tv_desc.setText(transactionHtml(bean.getTransaction_id()));
        // Every row shows the same figure, because coinBlance is adapter state and not part of the
        // bean.
        holder.tv_rest_money.setText(String.format("余额：%s辣椒币", coinBlance));
        // The record time is shown as a date only, as year-month-day.
        holder.tv_date.setText(DateUtils.timeStampToDate(bean.getTm(), "yyyy-MM-dd"));
    }

    @Override
    public int getItemCount() {
        return moneyDetailList.size();
    }

    public class DepositMoneyRecordHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_desc;//充值流水号
        TextView tv_price;//价格
        TextView tv_unite;//单位
        TextView tv_date;//申请日期
        TextView tv_rest_money;//剩余金额

        public DepositMoneyRecordHolder(View view) {
            super(view);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_price = view.findViewById(R.id.tv_price);
            tv_unite = view.findViewById(R.id.tv_unite);
            tv_date = view.findViewById(R.id.tv_date);
            tv_rest_money = view.findViewById(R.id.tv_rest_money);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * 交易流水号
     *
     * @param transactionId 号码
     * @return 文本
     */
    private static Spanned transactionHtml(String transactionId) {
        // The label part and the id part get different font colours; the id is joined straight
        // into the HTML string before parsing.
        return Html.fromHtml("<label><font color='#333333'>充值流水号:</font><font color='#999999'>" + transactionId + "</font></label>");
    }
}
