/*
 * Shows coupons followed by one footer row, and the footer text shows only when there is at least
 * one coupon. Each coupon row shows its amount, its validity range and its name, plus a background
 * picked by looking for a known platform name inside the coupon name. A tap on a row's use button
 * reports DIALOG_EVENT with the bean and position to the OnAdapterAction given to the constructor.
 * addList appends and refreshes, while clear empties the list without refreshing, so the screen
 * changes at the next refresh, such as a following addList with items.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.DateUtils;
import com.zx.utils.base.NumberUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.bean.WalletBean;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.AppFitterHelper;
import com.zx.yimei.listener.OnAdapterAction;

import java.util.ArrayList;
import java.util.List;

public class FlowTicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative so it cannot clash with the 0 that the base getItemViewType returns for coupon
     * rows.
     */
    private static final int TYPE_FOOTER = -1; //foot视图ID
    private Context mContext;
    private List<WalletBean.CouponBean> dataList = new ArrayList<>();
    private OnAdapterAction<WalletBean.CouponBean> onAdapterAction;
    /**
     * Parallel to resArr: the name at index i selects the background at index i, so both arrays
     * must keep the same length and order.
     */
    private static String[] platFormNameArr = new String[]{"抖音", "快手", "云信"};
    private static int[] resArr = new int[]{R.mipmap.icon_douyin_back, R.mipmap.icon_kuaishou_back, R.mipmap.icon_yunxin_back};

    public FlowTicketAdapter(final Context context, OnAdapterAction<WalletBean.CouponBean> onAdapterAction) {
        this.mContext = context;
        this.onAdapterAction = onAdapterAction;
    }

    /**
     * A null or empty list changes nothing and causes no refresh.
     */
    public void addList(List<WalletBean.CouponBean> list) {
        if (list != null && !list.isEmpty()) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * No notify call is made here, so rows already shown stay until something else refreshes the
     * list.
     */
    public void clear() {
        if (dataList != null && !dataList.isEmpty()) {
            dataList.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false);
            viewHolder = new FooterHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow_ticket, parent, false);
            viewHolder = new ItemHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).setData(position);
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).setData();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty coupon list still has a count of 1.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 coupons, positions 0 to 2 are coupon rows and position 3 is the footer.
        if (position < dataList.size()) {
            return super.getItemViewType(position);
        } else {
            return TYPE_FOOTER;
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image_ticket_back;//卡券背景
        TextView tv_date;//失效日期
        TextView tv_name;//卡券限制名字
        Button btn_use;//立即使用按钮
        TextView tv_price;//兑换金额
        TextView tv_money_flag;

        public ItemHolder(View view) {
            super(view);
            image_ticket_back = view.findViewById(R.id.image_ticket_back);
            tv_date = view.findViewById(R.id.tv_date);
            tv_name = view.findViewById(R.id.tv_name);
            btn_use = view.findViewById(R.id.btn_use);
            tv_price = view.findViewById(R.id.tv_price);
            tv_money_flag = view.findViewById(R.id.tv_money_flag);
            // Set once per holder when it is built, since this text does not depend on the bound
            // coupon.
            AppFitterHelper.setMoneyText(tv_money_flag, true, "");
            btn_use.setOnClickListener(this);
        }

        public void setData(int pos) {
            WalletBean.CouponBean bean = dataList.get(pos);
            tv_price.setText(NumberUtil.formatPrice3(bean.getMoney()));
            String begin_time = DateUtils.timeStampToDate(bean.getBegin_tm(), "yyyy.MM.dd");
            String end_time = DateUtils.timeStampToDate(bean.getEnd_tm(), "yyyy.MM.dd");
            // Shown as begin~end, with both dates in year.month.day form.
            tv_date.setText(String.format("%s~%s", begin_time, end_time));
            tv_name.setText(bean.getName());
            // The first background is the fallback; the platform names are tried in array order
            // and the first one found in the coupon name wins. For example, a name holding only
            // the second name gives resArr[1].
            int defaultRes = resArr[0];
            if (!TextUtils.isEmpty(bean.getName())) {
                for (int i = 0; i < platFormNameArr.length; i++) {
                    if (bean.getName().contains(platFormNameArr[i])) {
                        defaultRes = resArr[i];
                        break;
                    }
                }
            }
            // The chosen background doubles as placeholder and error image while the coupon's own
            // image loads.
            GlideImgManager.glideLoader(mContext, bean.getImg(), defaultRes,
                    defaultRes, image_ticket_back, GlideImgManager.ROUND, 0);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time and dropped when no layout position exists yet.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            WalletBean.CouponBean bean = dataList.get(position);
            if (onAdapterAction != null) {
                onAdapterAction.onAction(ActionTypeEnum.DIALOG_EVENT, bean, position);
            }
        }
    }

    /**
     * 底部游标
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_footer;

        public FooterHolder(View view) {
            super(view);
            tv_footer = view.findViewById(R.id.tv_footer);
        }

        public void setData() {
            // With no coupons the footer text is hidden, so an empty list shows nothing at all.
            if (dataList == null || dataList.isEmpty()) {
                tv_footer.setVisibility(View.GONE);
            } else
                tv_footer.setVisibility(View.VISIBLE);
        }
    }


}
