/*
 * Lists coin packages, each row showing a price and the coins credited, and lets the user pick one
 * by tapping. The tapped row's pay layout is marked activated and remembered in goodsHolder, so
 * the next tap can clear the earlier one, and the listener gets the bean and position. addAll
 * appends and refreshes, and getBean reads a package by index.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.yimei.R;
import com.zx.yimei.bean.GoodsBean;
import com.zx.yimei.listener.OnAdapterItemLintener;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsHolder> {

    /**
     * The holder tapped last; its layout is deactivated when the next tap comes in.
     */
    private GoodsHolder goodsHolder;
    private OnAdapterItemLintener<GoodsBean> onAdapterItemLintener;
    private Context mContext;
    private List<GoodsBean> dataList = new ArrayList<>();

    public GoodsAdapter(final Context context) {
        this.mContext = context;
    }

    public void setOnAdapterItemLintener(OnAdapterItemLintener<GoodsBean> onAdapterItemLintener) {
        this.onAdapterItemLintener = onAdapterItemLintener;
    }

    public void addAll(List<GoodsBean> list) {
        if (list != null && !list.isEmpty()) {
            dataList.addAll(list);
        }
        // The refresh happens even when the list is null or empty and nothing was added.
        notifyDataSetChanged();
    }

    public GoodsBean getBean(int pos) {
        // Returns null for positions at or past the end instead of throwing.
        if (pos < dataList.size()) {
            return dataList.get(pos);
        }
        return null;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods, parent, false);
        return new GoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsAdapter.GoodsHolder holder, int position) {
        if (holder instanceof GoodsHolder) {
            GoodsBean bean = dataList.get(position);
            holder.itemView.setTag(holder);
            holder.tv_get_lajiaozi.setVisibility(View.VISIBLE);
            holder.tv_need_money.setVisibility(View.VISIBLE);
            // The stored money is divided by 100 before display, so 600 becomes 6.0 and is shown
            // as 6.0 RMB.
            holder.tv_need_money.setText(String.format("%s RMB", getRealPrice(bean.getMoney())));
            holder.tv_get_lajiaozi.setText(String.format("到账：%s辣椒币", bean.getCoin()));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    private float getRealPrice(float price) {
        return price / 100f;
    }

    public class GoodsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout item_pay_layout;//层
        TextView tv_need_money;//充值价格
        TextView tv_get_lajiaozi;//产生的辣椒子

        GoodsHolder(View view) {
            super(view);
            item_pay_layout = view.findViewById(R.id.item_pay_layout);
            item_pay_layout.setOnClickListener(this);
            tv_need_money = view.findViewById(R.id.tv_need_money);
            tv_get_lajiaozi = view.findViewById(R.id.tv_get_lajiaozi);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            GoodsBean bean = dataList.get(position);

            // Tapping the selected row again first clears it here, then it fails the activated
            // check below and is activated again, so the listener fires once more.
            if (goodsHolder != null) {
                goodsHolder.item_pay_layout.setActivated(false);
            }
            goodsHolder = this;
            // The deselect branch runs only when this row is activated while another holder is the
            // remembered one.
            if (item_pay_layout.isActivated()) {
                item_pay_layout.setActivated(false);
            } else {
                item_pay_layout.setActivated(true);
                if (onAdapterItemLintener != null)
                    onAdapterItemLintener.onItemView(v, bean, position);
            }
        }

    }

}
