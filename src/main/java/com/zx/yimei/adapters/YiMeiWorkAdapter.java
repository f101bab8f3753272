/*
 * Shows a list of OrderBean entries in a RecyclerView using two row layouts: entries whose
 * quest_type is 5 get the task layout and all others the order layout. Both layouts are bound
 * through a shared base holder that fills the tags, the type label and either a status badge or a
 * deadline. The constructor chosen fixes the status mode: the one-argument constructor marks the
 * viewer as a shop user, and the two-argument one leaves isShopUser false and uses the given
 * isMyOrder flag. In my-order mode, call setUserId before binding, because it is compared against
 * honglist entries. Row clicks are forwarded to the OnAdapterAction listener as DETAILS actions.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.DateUtils;
import com.zx.utils.base.NumberUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.bean.OrderBean;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.listener.OnAdapterAction;

import java.util.ArrayList;
import java.util.List;

public class YiMeiWorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list that is only appended to or cleared; binding, view types and clicks all index
     * into it by adapter position.
     */
    private List<OrderBean> dataList = new ArrayList<>();
    private Context mContext;
    /**
     * Compared with each honglist uid in my-order status mode; it stays 0 until setUserId is
     * called.
     */
    private int userId;
    /**
     * Both flags are read when each holder is built and again when it binds; in initDatas
     * isShopUser takes priority over isMyOrder.
     */
    private boolean isMyOrder;
    private boolean isShopUser;
    private OnAdapterAction<OrderBean> onAdapterAction;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any type
     * other than ITEM_ORDER yields a TaskHolder.
     */
    private static final int ITEM_ORDER = 1;
    private static final int ITEM_TASK = 2;

    /**
     * Shop-user mode: rows show the shop status badge instead of a deadline.
     */
    public YiMeiWorkAdapter(Context mContext) {
        this.mContext = mContext;
        this.isMyOrder = false;
        isShopUser = true;
    }

    /**
     * isShopUser keeps its default false here, so rows show the my-order status when isMyOrder is
     * true and the deadline date otherwise.
     */
    public YiMeiWorkAdapter(Context mContext, boolean isMyOrder) {
        this.mContext = mContext;
        this.isMyOrder = isMyOrder;
    }

    public void setOnAdapterAction(OnAdapterAction<OrderBean> onAdapterAction) {
        this.onAdapterAction = onAdapterAction;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Null entries are ignored; each accepted entry triggers a full refresh rather than an
     * insertion notice.
     */
    public void add(OrderBean data) {
        if (data != null) {
            dataList.add(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the whole batch and refreshes once; a null or empty batch causes no refresh.
     */
    public void addList(List<OrderBean> list) {
        if (list != null && !list.isEmpty()) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Skips the refresh when there is nothing to remove.
     */
    public void clear() {
        if (dataList != null && !dataList.isEmpty()) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_ORDER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ym_order, parent, false);
            return new OrderHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ym_task, parent, false);
            return new TaskHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder's runtime class, which was chosen in onCreateViewHolder
        // from the same position's view type.
        OrderBean bean = dataList.get(position);
        if (holder instanceof OrderHolder) {
            ((OrderHolder) holder).initDatas(bean);
        } else if (holder instanceof TaskHolder) {
            ((TaskHolder) holder).initDatas(bean);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        OrderBean bean = dataList.get(position);
        // Example: quest_type 5 gives ITEM_TASK (2), and quest_type 1, 2, 3, 6 or any other value
        // gives ITEM_ORDER (1).
        return bean.getQuest_type() == 5 ? ITEM_TASK : ITEM_ORDER;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the views common to both row layouts, so item_ym_order and item_ym_task must both
     * define these ids; it also receives clicks for the whole row.
     */
    class BaseYMHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_time;
        TextView tv_status;
        ImageView image_status;
        TextView tv_type;
        TextView tv_desc;

        TextView tv_mark;
        TextView tv_mark2;
        TextView tv_mark3;

        public BaseYMHolder(@NonNull View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_status = itemView.findViewById(R.id.tv_status);
            image_status = itemView.findViewById(R.id.image_status);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_mark = itemView.findViewById(R.id.tv_mark);
            tv_mark2 = itemView.findViewById(R.id.tv_mark2);
            tv_mark3 = itemView.findViewById(R.id.tv_mark3);

            itemView.setOnClickListener(this);

            // Visibility is fixed once per holder when it is created. In a status mode the badge
            // shows and the time view is made INVISIBLE, so it still takes up its space; otherwise
            // the badge is removed and the time shows.
            if (isMyOrder || isShopUser) {
                tv_status.setVisibility(View.VISIBLE);
                image_status.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.INVISIBLE);
            } else {
                tv_status.setVisibility(View.GONE);
                image_status.setVisibility(View.GONE);
                tv_time.setVisibility(View.VISIBLE);
            }
        }

        public void initDatas(OrderBean bean) {
            // Up to three tags fill the three mark labels by index, and entries after index 2 or
            // empty strings are skipped. Example: tags ["a", "b"] shows mark "a" and mark2 "b" and
            // hides mark3, because filling index 0 hides the later two before index 1 shows mark2
            // again.
            List<String> tags = bean.getTags();
            if (tags != null && !tags.isEmpty()) {
                for (int i = 0; i < tags.size(); i++) {
                    String item = tags.get(i);
                    if (!TextUtils.isEmpty(item)) {
                        if (i == 0) {
                            tv_mark.setText(item);
                            tv_mark.setVisibility(View.VISIBLE);
                            tv_mark2.setVisibility(View.INVISIBLE);
                            tv_mark3.setVisibility(View.INVISIBLE);
                        } else if (i == 1) {
                            tv_mark2.setText(item);
                            tv_mark2.setVisibility(View.VISIBLE);
                            tv_mark3.setVisibility(View.INVISIBLE);
                        } else if (i == 2) {
                            tv_mark3.setText(item);
                            tv_mark3.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // With no tags, all three labels are hidden but keep their space.
                tv_mark.setVisibility(View.INVISIBLE);
                tv_mark2.setVisibility(View.INVISIBLE);
                tv_mark3.setVisibility(View.INVISIBLE);
            }

            // quest_type 4 or any unlisted value leaves the type label empty.
            StringBuffer typeName = new StringBuffer();
            int quest_type = bean.getQuest_type();
            if (quest_type == 1) {
                typeName.append("种草");
            } else if (quest_type == 2) {
                typeName.append("模特");
            } else if (quest_type == 3) {
                typeName.append("代言");
            } else if (quest_type == 5) {
                typeName.append("任务");
            } else if (quest_type == 6) {
                typeName.append("直播");
            }

            tv_type.setText(typeName.toString());

            // The status mode is chosen in this order: shop mode first, then my-order mode, else
            // the deadline text from end_tm formatted with a month-day pattern.
            if (isShopUser) {
                initShopOrderStatus(mContext, image_status, tv_status, bean);
            } else if (isMyOrder) {
                initOrderStatus(mContext, image_status, tv_status, bean);
            } else {
                tv_time.setText(DateUtils.timeStampToDate(bean.getEnd_tm(), "截至MM-dd"));
            }
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks do nothing. The item is read at the current adapter
            // position, not the position it was bound at; while a layout is pending there is none.
            if (onAdapterAction != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                onAdapterAction.onAction(ActionTypeEnum.DETAILS, dataList.get(position),position);
            }
        }
    }

    /**
     * Task rows (quest_type 5) add the project title, start date, address and extra requirements
     * to the shared fields.
     */
    class TaskHolder extends BaseYMHolder {
        TextView tv_project;
        TextView tv_date;
        TextView tv_address;
        TextView tv_require;

        public TaskHolder(@NonNull View itemView) {
            super(itemView);
            tv_project = itemView.findViewById(R.id.tv_project);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_require = itemView.findViewById(R.id.tv_require);
        }

        @Override
        public void initDatas(OrderBean bean) {
            super.initDatas(bean);
            tv_address.setText(bean.getAddress());
            tv_project.setText(String.format("项目描述：%s", bean.getQuest_title()));
            // begin_tm is shown as a full year.month.day date, unlike the header deadline, which
            // shows only month and day.
            tv_date.setText(DateUtils.timeStampToDate(bean.getBegin_tm(), "yyyy.MM.dd"));
            tv_require.setText(String.format("%s", bean.getNeed_other()));
        }
    }

    /**
     * Order rows add the commission label, its value and unit, the quest title and a rounded shop
     * cover image.
     */
    class OrderHolder extends BaseYMHolder {
        TextView tv_project;
        TextView tv_percent;
        ImageView shopCover;
        TextView tv_percent_flag;

        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            tv_project = itemView.findViewById(R.id.tv_project);
            tv_percent = itemView.findViewById(R.id.tv_percent);
            shopCover = itemView.findViewById(R.id.shopCover);
            tv_percent_flag = itemView.findViewById(R.id.tv_percent_flag);
        }

        @Override
        public void initDatas(OrderBean bean) {
            super.initDatas(bean);
            StringBuffer commissionLabel = new StringBuffer();
            StringBuffer commissionValue = new StringBuffer();
            int quest_type = bean.getQuest_type();
            int commission_type = bean.getCommission_type();
            // Commission types 1 and 3 show a fixed amount in yuan, labelled by quest type. Type
            // 3, or type 1 with a commission of 0 or less, shows a fixed placeholder string
            // instead of the amount.
            if (commission_type == 1 || commission_type == 3) {
                if (quest_type == 1) {
                    commissionLabel.append("种草佣金");
                } else if (quest_type == 2) {
                    commissionLabel.append("模特佣金");
                } else if (quest_type == 3) {
                    commissionLabel.append("代言佣金");
                } else if (quest_type == 6) {
                    commissionLabel.append("直播佣金");
                }
                tv_percent_flag.setText("元");
                if (commission_type != 3 && bean.getCommission() > 0) {
                    commissionValue.append(NumberUtil.priceFormat(bean.getCommission()));
                } else {
                    commissionValue.append("***8");
                }
            } else if (commission_type == 2) {
                // commission_type 2 is a rate: the fraction is scaled to a percent and truncated,
                // so 0.25 gives 25 and 0.155 gives 15.
                int commission_rate = (int) (bean.getCommission_rate() * 100.0F);
                commissionLabel.append("分成比例");
                commissionValue.append(commission_rate);
                tv_percent_flag.setText("%");
            }
            // Fallbacks: a quest type with no commission label, such as 5, gets the unknown label.
            // A commission type other than 1, 2 or 3 leaves the value empty, so it shows -- with
            // no unit.
            if (commissionLabel.length() <= 0) {
                commissionLabel.append("未知");
            }
            if (commissionValue.length() <= 0) {
                commissionValue.append("--");
                tv_percent_flag.setText("");
            }
            tv_desc.setText(String.format("%s", commissionLabel));
            tv_percent.setText(String.format("%s", commissionValue));
            tv_project.setText(String.format("%s", bean.getQuest_title()));
            // The same mipmap resource is passed as both fallback images for the cover.
            GlideImgManager.glideLoader(mContext, bean.getThumb(), R.mipmap.icon_login_head_back,
                    R.mipmap.icon_login_head_back, shopCover, GlideImgManager.ROUND);
        }
    }

    /**
     * My-order status starts from the ended label with the gray icon and color. Each case
     * overrides name, icon and color together, and then all three are applied to the views.
     */
    private void initOrderStatus(Context mContext, ImageView image_status, TextView tv_status, OrderBean bean) {
        int stat = bean.getStat();
        int conState = bean.getConfimed();
        String statusName = "已结束";
        int statusIcon = R.mipmap.icon_order_gray;
        int statusColor = R.color.color_status_gray;
        String matchName = "";
        // A pending confirmation on a quest_type 2 order takes priority over stat.
        if (conState == 1 && bean.getQuest_type() == 2) {
            statusName = "待确认";
            statusIcon = R.mipmap.icon_order_colour;
            statusColor = R.color.color_status_yellow;
        } else {
            switch (stat) {
                case 1:
                    // stat 1 depends on this user: if any honglist entry's uid equals userId the
                    // matching label shows, otherwise the pending-review label; both are yellow.
                    List<OrderBean.HonglistBean> honglist = bean.getHonglist();
                    if (honglist != null && !honglist.isEmpty()) {
                        for (int i = 0; i < honglist.size(); i++) {
                            OrderBean.HonglistBean hongBean = honglist.get(i);
                            if (hongBean.getUid() == userId) {
                                matchName = "匹配中";
                                break;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(matchName)) {
                        statusName = "待审核";
                        statusIcon = R.mipmap.icon_order_colour;
                        statusColor = R.color.color_status_yellow;
                    } else {
                        statusName = matchName;
                        statusIcon = R.mipmap.icon_order_colour;
                        statusColor = R.color.color_status_yellow;
                    }
                    break;
                case 2:
                    statusName = "待进行";
                    statusIcon = R.mipmap.icon_order_colour;
                    statusColor = R.color.color_status_yellow;
                    break;
                case 3:
                    statusName = "正在进行";
                    statusIcon = R.mipmap.icon_order_colour;
                    statusColor = R.color.color_status_yellow;
                    break;
                case 5:
                    statusName = "已完成";
                    break;
                case 6:
                    statusName = "已失效";
                    break;
                case 7:
                    statusName = "已取消";
                    break;
                case 9:
                    statusName = "已截止";
                    break;
                // stat 8 and 10 keep the default ended label and gray style.
                case 8:
                case 10:
                    break;
                // Other stat values, such as 0 or 4, reach here with matchName still empty, so the
                // status text is blank and yellow.
                default:
                    statusName = matchName;
                    statusIcon = R.mipmap.icon_order_colour;
                    statusColor = R.color.color_status_yellow;
                    break;
            }
        }
        tv_status.setTextColor(mContext.getResources().getColor(statusColor));
        image_status.setImageResource(statusIcon);
        tv_status.setText(String.format("%s", statusName));
    }

    /**
     * Shop status starts from yellow, and the finished, expired, cancelled, closed and 8/10 states
     * switch it to gray.
     */
    private void initShopOrderStatus(Context mContext, ImageView image_status, TextView tv_status, OrderBean bean) {
        int stat = bean.getStat();
        int refundStat = bean.getRefund_stat();
        String statusName = "已结束";
        int statusIcon = R.mipmap.icon_order_colour;
        int statusColor = R.color.color_status_yellow;
        String matchName = "";
        // Priority: refund_stat 3 wins over confimed 1 on any quest type, and confimed 1 wins over
        // stat.
        if (refundStat == 3) {
            statusName = "退款处理中";
        } else if (bean.getConfimed() == 1) {
            statusName = "待确认";
        } else {
            switch (stat) {
                case 0:
                    statusName = "待审核";
                    break;
                case 1:
                    // Unlike my-order mode, any non-empty honglist counts as matching, with no
                    // userId check; an empty or null list gives the pending-match label.
                    List<OrderBean.HonglistBean> honglist = bean.getHonglist();
                    if (honglist != null && !honglist.isEmpty()) {
                        matchName = "匹配中";
                    }
                    if (TextUtils.isEmpty(matchName)) {
                        statusName = "待匹配";
                    } else {
                        statusName = matchName;
                    }
                    break;
                case 2:
                    statusName = "待进行";
                    break;
                case 3:
                    statusName = "正在进行";
                    break;
                case 5:
                    statusName = "已完成";
                    statusIcon = R.mipmap.icon_order_gray;
                    statusColor = R.color.color_status_gray;
                    break;
                case 6:
                    statusName = "已失效";
                    statusIcon = R.mipmap.icon_order_gray;
                    statusColor = R.color.color_status_gray;
                    break;
                case 7:
                    statusName = "已取消";
                    statusIcon = R.mipmap.icon_order_gray;
                    statusColor = R.color.color_status_gray;
                    break;
                case 9:
                    statusName = "已截止";
                    statusIcon = R.mipmap.icon_order_gray;
                    statusColor = R.color.color_status_gray;
                    break;
                // stat 8 and 10 keep the default ended label but switch to gray.
                case 8:
                case 10:
                    statusIcon = R.mipmap.icon_order_gray;
                    statusColor = R.color.color_status_gray;
                    break;
                // Unlisted stat values show an empty label, since matchName is set only under stat
                // 1.
                default:
                    statusName = matchName;
                    break;
            }
        }
        tv_status.setTextColor(mContext.getResources().getColor(statusColor));
        image_status.setImageResource(statusIcon);
        tv_status.setText(String.format("%s", statusName));
    }


}
