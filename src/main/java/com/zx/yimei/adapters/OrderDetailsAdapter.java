/*
 * Shows order details in a RecyclerView: each OrderDetailsBean becomes one row whose view type is
 * the bean's quest_type, and outside the user's own orders a recommendation footer follows the
 * last row. Beans enter through add or set, which also remember the latest bean for the footer,
 * while set passes its ActionTypeEnum as a payload so that only the sign-up or collect label is
 * redrawn. The holders form a chain: BaseHolder handles status, sign-up, collect and the candidate
 * avatars, BaseOrderHolder adds the order fields shared by four layouts, and each subclass adds
 * its own extras, with every subclass's initDatas calling its parent's first. Taps, and each bind
 * in own-orders mode, are reported through the OnAdapterAction callback together with the row's
 * position.
 */
package com.zx.yimei.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zx.utils.base.DateUtils;
import com.zx.utils.base.DisplayUtil;
import com.zx.utils.base.NumberUtil;
import com.zx.utils.base.RandomUtil;
import com.zx.utils.base.WindowUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.bean.OrderBean;
import com.zx.yimei.bean.OrderDetailsBean;
import com.zx.yimei.fragment.main.RecommendOrderFragment;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.LayoutParamsUtil;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.view.FlowTicketView;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The row view types equal the quest_type values that getItemViewType takes straight from each
     * bean. The adapter itself returns ITEM_FOOTER for the recommendation row after the data, and
     * ITEM_NET when the list is empty.
     */
    private static final int ITEM_NET = -1;
    private static final int ITEM_FOOTER = 0;
    private static final int ITEM_ZC = 1;
    private static final int ITEM_MT = 2;
    private static final int ITEM_DY = 3;
    private static final int ITEM_TASK = 5;
    private static final int ITEM_ZB = 6;
    private Context mContext;
    /**
     * Receives taps and, in own-orders mode, an ITEM_EVENT for every bound row. Every call site
     * checks it for null, so it may be left unset.
     */
    private OnAdapterAction<OrderDetailsBean> onAdapterAction;
    /**
     * Row beans in display order. Positions below its size map straight into it, and the footer
     * sits at the position equal to its size.
     */
    private List<OrderDetailsBean> dataList = new ArrayList<>();
    /**
     * Fixed at construction, it decides both whether the footer row exists and which branch of
     * BaseHolder.initDatas runs.
     */
    protected boolean isMyOrder;//是否是我的订单
    /**
     * Compared with each honglist uid to choose the 匹配中 label and to find this user's score. It
     * starts at 0, so set it before rows are bound.
     */
    private int userId;
    /**
     * The latest bean given to add or set, reset by clear. Only the footer reads it, to get the
     * suggestions.
     */
    private OrderDetailsBean orderDetailsBean;
    private int marginLeftAndRight;//横向间距
    private int marginTopAndBottom;//纵向间距
    /**
     * Used only by the footer, to place RecommendOrderFragment.
     */
    private FragmentManager fragmentManager;

    public OrderDetailsAdapter(Context context, FragmentManager fragmentManager, boolean isMyOrder) {
        mContext = context;
        this.isMyOrder = isMyOrder;
        this.fragmentManager = fragmentManager;
        int marginTop = DisplayUtil.dip2px(context, 16);
        // Computed once per adapter, so every row shares the same margins. Example: a 1080px-wide
        // screen at density 3 gives 16dp = 48px, baseMargin = 270 - 48 = 222, so the calls get
        // (222, 111) and (174, 55).
        int baseMargin = (WindowUtil.getWidth2(context) / 4) - marginTop;
        marginLeftAndRight = RandomUtil.getRandom(baseMargin, baseMargin / 2);
        marginTopAndBottom = RandomUtil.getRandom(baseMargin - marginTop, baseMargin / 4);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    public void setOnAdapterAction(OnAdapterAction<OrderDetailsBean> onAdapterAction) {
        this.onAdapterAction = onAdapterAction;
    }

    /**
     * Appends a non-null bean and rebinds every row, so the footer also picks up the new latest
     * bean. A null bean is ignored.
     */
    public void add(OrderDetailsBean orderDetailsBean) {
        if (orderDetailsBean != null) {
            this.orderDetailsBean = orderDetailsBean;
            dataList.add(orderDetailsBean);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the bean at position and rebinds only that row, with actionTypeEnum as payload, so
     * the payload onBindViewHolder updates just the label tied to that action. The position must
     * already exist in dataList, or List.set throws. A null bean is ignored.
     */
    public void set(ActionTypeEnum actionTypeEnum, OrderDetailsBean orderDetailsBean, int position) {
        if (orderDetailsBean != null) {
            this.orderDetailsBean = orderDetailsBean;
            dataList.set(position, orderDetailsBean);
            notifyItemChanged(position, actionTypeEnum);
        }
    }

    /**
     * Empties the list and forgets the latest bean, so getItemCount drops to 0 and the footer goes
     * away as well. An already empty list causes no refresh.
     */
    public void clear() {
        if (dataList != null && !dataList.isEmpty()) {
            dataList.clear();
            orderDetailsBean = null;
            notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the layout matching the view type. ITEM_DY gets a DYHolder, which binds like
        // MTHolder but over its own layout.
        if (viewType == ITEM_ZC) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_zc, parent, false);
            return new ZCHolder(view);
        }
        if (viewType == ITEM_MT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_mt, parent, false);
            return new MTHolder(view);
        }
        if (viewType == ITEM_DY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_dy, parent, false);
            return new DYHolder(view);
        }
        if (viewType == ITEM_ZB) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_zb, parent, false);
            return new ZBHolder(view);
        }
        if (viewType == ITEM_TASK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_task, parent, false);
            return new TaskHolder(view);
        }
        if (viewType == ITEM_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ym_order_recommand, parent, false);
            return new FooterHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // All order-type holders extend BaseOrderHolder, while TaskHolder extends only BaseHolder
        // and so gets its own branch. The footer gets the latest bean rather than
        // dataList.get(position), because its position equals the list size and has no bean.
        if (holder instanceof BaseOrderHolder) {
            ((BaseOrderHolder) holder).initDatas(dataList.get(position));
        } else if (holder instanceof TaskHolder) {
            ((TaskHolder) holder).initDatas(dataList.get(position));
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).initDatas(orderDetailsBean);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            // RecyclerView gathers the payloads of notifyItemChanged calls not yet bound, here the
            // ActionTypeEnum values from set, and each one is applied in turn. The bean in
            // dataList has already been replaced by set, so only the view is updated here.
            List<ActionTypeEnum> actionTypes = (List<ActionTypeEnum>) (Object) payloads;
            for (ActionTypeEnum actionType : actionTypes) {
                // Only these three actions change a view; any other payload value leaves the row
                // as it is.
                switch (actionType) {
                    case ACCEPT_ORDER://报名
                        ifAccepted(((BaseHolder) holder).tv_accept, 1);
                        break;
                    case COLLECT://收藏中
                        ifCollect(((BaseHolder) holder).tv_collect, 1);
                        break;
                    case UNCOLLECT://取消收藏
                        ifCollect(((BaseHolder) holder).tv_collect, 0);
                        break;
                }

            }
        } else {
            // With no payload, the base class falls back to the full two-argument bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        // Example: three beans outside own orders give 4 positions, the last being the footer.
        // With no beans, even the footer is not shown.
        if (dataList.isEmpty()) return 0;
        if (isMyOrder) {
            return dataList.size();//不显示推荐
        } else {
            return dataList.size() + 1;//推荐作为item
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) return ITEM_NET;
        if (isMyOrder) {//我的订单不显示推荐
            return dataList.get(position).getQuest_type();
        } else {
            // Example: with three beans, position 3 is not below the size 3, so it becomes the
            // footer.
            if (position < dataList.size()) {
                return dataList.get(position).getQuest_type();
            } else {
                return ITEM_FOOTER;
            }
        }
    }

    /**
     * Holds the status button, sign-up and collect labels, candidate avatar row and score views
     * shared by every order layout, so each of those layouts must contain these ids. It is also
     * the click listener for the sign-up and collect labels.
     */
    class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_accept, tv_collect;
        protected Button btn_status;
        TextView tv_has_hongren;
        LinearLayout layout_hongren;
        Group scoreGroup;
        TextView tv_score;
        AppCompatRatingBar ratingBar;

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
            tv_accept = itemView.findViewById(R.id.tv_accept);
            tv_collect = itemView.findViewById(R.id.tv_collect);
            btn_status = itemView.findViewById(R.id.btn_status);
            tv_has_hongren = itemView.findViewById(R.id.tv_has_hongren);
            layout_hongren = itemView.findViewById(R.id.layout_hongren);
            scoreGroup = itemView.findViewById(R.id.scoreGroup);
            tv_score = itemView.findViewById(R.id.tv_score);
            ratingBar = itemView.findViewById(R.id.ratingBar);

            tv_accept.setOnClickListener(this);
            tv_collect.setOnClickListener(this);

        }

        /**
         * 1待审核（已在红人列表中为匹配中）；2待进行；3、4正在进行；5已完成；6已失效；7已取消；8、10已结束；9已截止；
         */
        public void initDatas(OrderDetailsBean orderBean) {
            // In own orders, the sign-up, collect and avatar views are hidden, and btn_status
            // shows the order's state with a label, text color and background chosen below.
            if (isMyOrder) {//我的订单不显示收藏和报名
                int position = getAdapterPosition();
                if (onAdapterAction != null) {
                    // Fired on every bind of the row, including rebinds after scrolling, with the
                    // position at bind time.
                    onAdapterAction.onAction(ActionTypeEnum.ITEM_EVENT, orderBean, position);
                }
                tv_has_hongren.setVisibility(View.GONE);
                layout_hongren.setVisibility(View.GONE);
                // Only a rated completed order shows the score; a recycled row drops an old one.
                scoreGroup.setVisibility(View.GONE);
                int stat = orderBean.getStat();
                tv_accept.setVisibility(View.GONE);
                tv_collect.setVisibility(View.GONE);
                String text = "";
                // These defaults serve the pending and ongoing states; the done and ended branches
                // replace the color and background.
                int background = R.mipmap.icon_hr_order_beginning;
                int textColor = mContext.getResources().getColor(R.color.color_gray);
                int visibility = View.VISIBLE;
                // A confirmed flag of 1 on an ITEM_MT order takes priority over every stat value.
                if (orderBean.getConfimed() == 1 && orderBean.getQuest_type() == ITEM_MT) {//待确认
                    text = "待确认";
                } else if (stat == 1) {//待审核
                    text = "待审核";
                    List<OrderBean.HonglistBean> list = orderBean.getHonglist();
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            // If this user is in the candidate list, the pending order reads 匹配中
                            // instead of 待审核.
                            if (list.get(i).getUid() == userId) {
                                text = "匹配中";
                                break;
                            }
                        }
                    }
                } else if (stat == 2) {
                    text = "待进行";
                } else if (stat == 3 || stat == 4) {
                    text = "正在进行";
                } else if (stat == 5) {
                    text = "已完成";
                    textColor = mContext.getResources().getColor(R.color.color_gray4);
                    background = R.mipmap.icon_hr_order_done;
                    // The score stays 0 unless an entry for this user has a non-zero fen, and the
                    // first such entry wins. Example: a fen of 4.5 shows the text 4.5 and sets the
                    // rating bar to 4.5.
                    float fen = 0;

                    List<OrderBean.HonglistBean> list = orderBean.getHonglist();
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            OrderBean.HonglistBean bean = list.get(i);
                            if (bean.getUid() == userId && bean.getFen() != 0) {
                                fen = bean.getFen();
                                break;
                            }
                        }
                    }

                    if (fen == 0) {
                        scoreGroup.setVisibility(View.GONE);
                    } else {
                        scoreGroup.setVisibility(View.VISIBLE);
                        tv_score.setText(String.valueOf(fen));
                        ratingBar.setRating(fen);
                    }
                } else if (stat == 6 || stat == 7 || stat == 8 || stat == 9 || stat == 10) {
                    textColor = mContext.getResources().getColor(R.color.color_gray4);
                    background = R.mipmap.icon_hr_order_undone;
                    // Example: stat 8 and stat 10 both reach the last branch and read 已结束.
                    if (stat == 6) {
                        text = "已失效";
                    } else {
                        if (stat == 7) {
                            text = "已取消";
                        } else if (stat == 9) {
                            text = "已截止";
                        } else {
                            text = "已结束";
                        }
                    }
                } else {
                    // Any other stat hides the button; its text is then empty, and the default
                    // color and background are still applied.
                    visibility = View.GONE;
                }
                btn_status.setText(text);
                btn_status.setVisibility(visibility);
                btn_status.setTextColor(textColor);
                btn_status.setBackgroundResource(background);
            } else {
                // For other lists, the sign-up label and the candidate avatar row are shown.
                ifAccepted(tv_accept, orderBean.getIfaccepted());
                tv_has_hongren.setVisibility(View.VISIBLE);
                layout_hongren.setVisibility(View.VISIBLE);
                // Rows are recycled, so earlier avatars are removed before new ones are added;
                // otherwise they would pile up.
                layout_hongren.removeAllViews();
                List<OrderBean.HonglistBean> list = orderBean.getHonglist();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        OrderBean.HonglistBean data = list.get(i);
                        // Only the first five candidates get an avatar; any later ones are
                        // skipped.
                        if (i < 5) {
                            layout_hongren.addView(initImageView(mContext, data));
                        }
                    }
                } else {//如果是空，按需要人数显示加号，最多五个
                    // Example: a need_person of 8 shows five placeholders, and 0 shows none.
                    int num = orderBean.getNeed_person();
                    if (num > 5) {
                        num = 5;
                    }
                    for (int i = 0; i < num; i++) {
                        layout_hongren.addView(initImageView(mContext, null));
                    }
                }
                layout_hongren.invalidate();
            }

        }

        @Override
        public void onClick(View v) {
            // The bean is read at the current position, so the callback gets the row as it is now,
            // even if rows above it were inserted after binding.
            int position = getAdapterPosition();
            // While a layout is pending there is no position, and the tap is dropped.
            if (position == RecyclerView.NO_POSITION) return;
            OrderDetailsBean bean = dataList.get(position);
            if (onAdapterAction != null) {
                ActionTypeEnum actionType = null;
                if (v.equals(tv_accept)) {
                    // A tap on an order already signed up sends no action.
                    if (bean.getIfaccepted() == 0) {
                        actionType = ActionTypeEnum.ACCEPT_ORDER;//报名
                    }
                } else if (v.equals(tv_collect)) {
                    // The collect label toggles: a collected order (1) sends UNCOLLECT, and any
                    // other value sends COLLECT. The label itself is redrawn only when set is
                    // later called with that action, through the payload path.
                    if (bean.getIfcollect() == 1) {
                        actionType = ActionTypeEnum.UNCOLLECT;//取消收藏
                    } else {
                        actionType = ActionTypeEnum.COLLECT;//收藏中
                    }
                }
                if (actionType != null) {
                    onAdapterAction.onAction(actionType, bean, position);
                }
            }
        }
    }

    /**
     * Binds the fields common to the ZC, MT, DY and ZB layouts: cover, title, date range,
     * deadline, collect state, description, requirements, commission, head count, and up to three
     * tags.
     */
    class BaseOrderHolder extends BaseHolder {
        ImageView image_cover;
        TextView tv_project, tv_time, tv_end_date;
        ImageView image_tag1, image_tag2, image_tag3, image_tag4;
        TextView tv_tag1, tv_tag2, tv_tag3, tv_tag4;
        Group tagGroup1, tagGroup2, tagGroup3, tagGroup4;
        TextView tv_action, tv_commission, tv_person_count, tv_hongren_require;


        public BaseOrderHolder(@NonNull View itemView) {
            super(itemView);

            image_cover = itemView.findViewById(R.id.image_cover);
            tv_project = itemView.findViewById(R.id.tv_project);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_end_date = itemView.findViewById(R.id.tv_end_date);
            image_tag1 = itemView.findViewById(R.id.image_tag1);
            tv_tag1 = itemView.findViewById(R.id.tv_tag1);
            image_tag2 = itemView.findViewById(R.id.image_tag2);
            tv_tag2 = itemView.findViewById(R.id.tv_tag2);
            image_tag3 = itemView.findViewById(R.id.image_tag3);
            tv_tag3 = itemView.findViewById(R.id.tv_tag3);
            image_tag4 = itemView.findViewById(R.id.image_tag4);
            tv_tag4 = itemView.findViewById(R.id.tv_tag4);
            tagGroup1 = itemView.findViewById(R.id.tagGroup1);
            tagGroup2 = itemView.findViewById(R.id.tagGroup2);
            tagGroup3 = itemView.findViewById(R.id.tagGroup3);
            tagGroup4 = itemView.findViewById(R.id.tagGroup4);
            tv_action = itemView.findViewById(R.id.tv_action);
            tv_commission = itemView.findViewById(R.id.tv_commission);
            tv_person_count = itemView.findViewById(R.id.tv_person_count);
            tv_hongren_require = itemView.findViewById(R.id.tv_hongren_require);

        }

        @Override
        public void initDatas(OrderDetailsBean orderBean) {
            super.initDatas(orderBean);
            GlideImgManager.glideLoader(mContext, orderBean.getThumb(), R.mipmap.icon_login_head_back, R.mipmap.icon_login_head_back, image_cover, GlideImgManager.ROUND, 0);
            tv_project.setText(String.format("%s", orderBean.getQuest_title()));

            StringBuffer stringBuffer_time = new StringBuffer();
            stringBuffer_time.append("时间：").append(DateUtils.timeStampToDate(orderBean.getBegin_tm(), "yyyy.MM.dd")).append("-").
                    append(DateUtils.timeStampToDate(orderBean.getEnd_tm(), "yyyy.MM.dd"));
            tv_time.setText(stringBuffer_time);
            // The date pattern carries the 截止时间 prefix itself, and the value formatted is the
            // pub_tm timestamp.
            tv_end_date.setText(DateUtils.timeStampToDate(orderBean.getPub_tm(), "截止时间yyyy.MM.dd"));//截止时间

            ifCollect(tv_collect, orderBean.getIfcollect());

            tv_action.setText(String.format("%s", orderBean.getInfo()));
            tv_hongren_require.setText(String.format("%s", orderBean.getNeed_other()));

            StringBuffer commissionText = new StringBuffer();
            int commission_type = orderBean.getCommission_type();
            // Example: type 2 with a rate of 0.25 shows 25%, and the int cast drops any fraction
            // of a percent. Types other than 1 and 2 read 另议.
            if (commission_type == 1) {//1纯佣金金额，2佣金占比
                String amount = NumberUtil.priceFormat(orderBean.getCommission());
                commissionText.append("纯佣金").append("——").append(amount).append("元");
            } else if (commission_type == 2) {
                int rate = (int) (orderBean.getCommission_rate() * 100);
                commissionText.append("佣金占比例分成").append("——").append(rate).append("%");
            } else {
                commissionText.append("另议");
            }
            tv_commission.setText(String.format("%s", commissionText));
            tv_person_count.setText(String.format("%s人", orderBean.getNeed_person()));
            // Tags fill the corners in a fixed order. The first goes into group 1, the second into
            // group 4, and the third into group 2 or 3 by a random pick. Any further tags are
            // ignored.
            List<String> tags = orderBean.getTags();
            if (tags != null && !tags.isEmpty()) {
                // Horizontal and vertical spacing come from the margins fixed in the constructor,
                // and are applied again on each bind.
                new LayoutParamsUtil<>().layoutParamsRightMargin(image_tag1, marginLeftAndRight);
                new LayoutParamsUtil<>().layoutParamsLeftMargin(image_tag2, marginLeftAndRight);
                new LayoutParamsUtil<>().layoutParamsRightMargin(image_tag3, marginLeftAndRight);
                new LayoutParamsUtil<>().layoutParamsLeftMargin(image_tag4, marginLeftAndRight);

                new LayoutParamsUtil<>().adjustBottomMargin(image_tag1, marginTopAndBottom);
                new LayoutParamsUtil<>().adjustBottomMargin(image_tag2, marginTopAndBottom);

                for (int i = 0; i < tags.size(); i++) {
                    String tag = tags.get(i);
                    if (!TextUtils.isEmpty(tag)) {
                        // Each step hides the groups still to be filled, so a row recycled from an
                        // order with more tags drops the extra tags.
                        if (i == 0) {
                            tv_tag1.setText(tag);
                            tagGroup1.setVisibility(View.VISIBLE);
                            tagGroup2.setVisibility(View.GONE);
                            tagGroup3.setVisibility(View.GONE);
                            tagGroup4.setVisibility(View.GONE);
                        } else if (i == 1) {
                            tv_tag4.setText(tag);
                            tagGroup4.setVisibility(View.VISIBLE);
                            tagGroup2.setVisibility(View.GONE);
                            tagGroup3.setVisibility(View.GONE);
                        } else if (i == 2) {
                            // The parity of this random value picks between the two remaining
                            // corners, so the third tag may move from one bind to the next.
                            int random = RandomUtil.getRandom(10, 1);
                            if (random % 2 == 0) {
                                tv_tag3.setText(tag);
                                tagGroup3.setVisibility(View.VISIBLE);
                                tagGroup2.setVisibility(View.GONE);
                            } else {
                                tv_tag2.setText(tag);
                                tagGroup2.setVisibility(View.VISIBLE);
                                tagGroup3.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            } else {
                // A recycled row drops the tags of the order it showed before.
                tagGroup1.setVisibility(View.GONE);
                tagGroup2.setVisibility(View.GONE);
                tagGroup3.setVisibility(View.GONE);
                tagGroup4.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 种草
     */
    class ZCHolder extends BaseOrderHolder {
        TextView tv_link;
        TextView tv_hongren_details;

        public ZCHolder(@NonNull View itemView) {
            super(itemView);
            tv_link = itemView.findViewById(R.id.tv_link);
            tv_hongren_details = itemView.findViewById(R.id.tv_hongren_details);
            // The link label gets this holder as its listener, so the onClick below also sees taps
            // on the link.
            tv_link.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The parent handles the sign-up and collect labels. Its early return on NO_POSITION
            // only leaves the parent method, so the check is repeated here.
            super.onClick(v);
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            OrderDetailsBean bean = dataList.get(position);
            if (onAdapterAction != null) {
                ActionTypeEnum actionType = null;
                if (v.equals(tv_link)) {
                    actionType = ActionTypeEnum.OPEN_URL;//打开链接
                }
                if (actionType != null) {
                    onAdapterAction.onAction(actionType, bean, position);
                }
            }
        }

        @Override
        public void initDatas(OrderDetailsBean orderBean) {
            super.initDatas(orderBean);
            // Replaces the title the parent set, adding the 种草内容 prefix.
            tv_project.setText(String.format("种草内容：%s", orderBean.getQuest_title()));
            StringBuffer stringBuffer = new StringBuffer();
            // Each requirement above zero adds one line, with newlines placed only between
            // entries. Example: a level of 3 and a non-zero need_fen, with no main score, give two
            // lines, level first.
            if (orderBean.getNeed_level() > 0) {
                stringBuffer.append("红人等级\t");
                stringBuffer.append(orderBean.getNeed_level());
                stringBuffer.append("级以上");
            }
            if (orderBean.getNeed_main_fen() > 0) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append("\n");
                }
                stringBuffer.append("综合评分\t");
                stringBuffer.append(orderBean.getNeed_main_fen());
                stringBuffer.append("分以上");
            }
            if (orderBean.getNeed_fen() > 0) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append("\n");
                }
                stringBuffer.append("各平台粉丝总量\t");
                stringBuffer.append(NumberUtil.formatIntNum(orderBean.getNeed_fen()));
                stringBuffer.append("以上");

            }
            tv_hongren_details.setText(String.format("%s", stringBuffer));

            // A non-empty URL shows in blue with the URI input type; otherwise the label reads
            // 无网址.
            if (!TextUtils.isEmpty(orderBean.getShare_url())) {
                tv_link.setInputType(InputType.TYPE_TEXT_VARIATION_URI);//网址类型
                tv_link.setTextColor(Color.parseColor("#34C2F0"));
                tv_link.setText(orderBean.getShare_url());
            } else {
                tv_link.setText("无网址");
            }
        }
    }

    /**
     * Adds the address line to the common order fields.
     */
    class MTHolder extends BaseOrderHolder {
        TextView tv_address;

        public MTHolder(@NonNull View itemView) {
            super(itemView);
            tv_address = itemView.findViewById(R.id.tv_address);
        }

        @Override
        public void initDatas(OrderDetailsBean orderBean) {
            super.initDatas(orderBean);
            tv_address.setText(String.format("%s", orderBean.getAddress()));
        }
    }

    /**
     * Binds exactly as MTHolder does; only its inflated layout, item_order_dy, differs.
     */
    class DYHolder extends MTHolder {

        public DYHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initDatas(OrderDetailsBean orderBean) {
            super.initDatas(orderBean);

        }
    }

    class ZBHolder extends BaseOrderHolder {
        TextView tv_link;
        TextView tv_platform;

        public ZBHolder(@NonNull View itemView) {
            super(itemView);
            tv_link = itemView.findViewById(R.id.tv_link);
            tv_platform = itemView.findViewById(R.id.tv_platform);
            tv_link.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The parent handles sign-up and collect taps; the position is checked again here
            // because the parent's return only leaves the parent.
            super.onClick(v);
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            OrderDetailsBean bean = dataList.get(position);
            if (onAdapterAction != null) {
                ActionTypeEnum actionType = null;
                if (v.equals(tv_link)) {
                    actionType = ActionTypeEnum.OPEN_URL;//打开链接
                }
                if (actionType != null) {
                    onAdapterAction.onAction(actionType, bean, position);
                }
            }
        }

        @Override
        public void initDatas(OrderDetailsBean orderBean) {
            // Replaces the parent's time line with one prefixed 直播时间, over the same begin and end
            // dates.
            super.initDatas(orderBean);
            StringBuffer stringBuffer_time = new StringBuffer();
            stringBuffer_time.append("直播时间：").append(DateUtils.timeStampToDate(orderBean.getBegin_tm(), "yyyy.MM.dd")).append("-").
                    append(DateUtils.timeStampToDate(orderBean.getEnd_tm(), "yyyy.MM.dd"));
            tv_time.setText(stringBuffer_time);

            if (!TextUtils.isEmpty(orderBean.getShare_url())) {
                tv_link.setInputType(InputType.TYPE_TEXT_VARIATION_URI);//网址类型
                tv_link.setTextColor(Color.parseColor("#34C2F0"));
                tv_link.setText(orderBean.getShare_url());
            } else {
                tv_link.setText("无网址");
            }
            tv_platform.setText(String.format("%s", orderBean.getLive_platform()));
        }
    }

    /**
     * Binds the task layout. BaseHolder handles its status, sign-up and avatar views, and this
     * class adds the project text, rewards and marks. It does not use BaseOrderHolder's fields.
     */
    class TaskHolder extends BaseHolder implements View.OnClickListener {

        TextView tv_orderNo;
        TextView tv_project;
        TextView tv_date;
        TextView tv_address;
        TextView tv_person_count;
        TextView tv_hongren_details;
        TextView tv_zhixing_details;
        Group propGroup1, propGroup2;
        ImageView image_prop1;
        TextView tv_prop_name;
        TextView tv_prop_price;
        FlowTicketView flowTicket_prop;
        TextView tv_prop_name2;
        TextView tv_more, tv_no;
        TextView tv_mark, tv_mark2, tv_mark3;
        /**
         * This field hides BaseHolder's field of the same name. Both are looked up with the same
         * id in the same row, so they refer to the same view.
         */
        LinearLayout layout_hongren;

        public TaskHolder(@NonNull View itemView) {
            super(itemView);

            tv_orderNo = itemView.findViewById(R.id.tv_orderNo);
            tv_project = itemView.findViewById(R.id.tv_project);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_person_count = itemView.findViewById(R.id.tv_person_count);
            tv_hongren_details = itemView.findViewById(R.id.tv_hongren_details);
            tv_zhixing_details = itemView.findViewById(R.id.tv_zhixing_details);
            propGroup1 = itemView.findViewById(R.id.propGroup1);
            propGroup2 = itemView.findViewById(R.id.propGroup2);
            image_prop1 = itemView.findViewById(R.id.image_prop1);
            tv_prop_name = itemView.findViewById(R.id.tv_prop_name);
            tv_prop_price = itemView.findViewById(R.id.tv_prop_price);

            flowTicket_prop = itemView.findViewById(R.id.flowTicket_prop);
            tv_prop_name2 = itemView.findViewById(R.id.tv_prop_name2);
            // Looks up btn_status again, with the same id BaseHolder already used.
            btn_status = itemView.findViewById(R.id.btn_status);

            tv_more = itemView.findViewById(R.id.tv_more);
            tv_no = itemView.findViewById(R.id.tv_no);
            tv_mark = itemView.findViewById(R.id.tv_mark);
            tv_mark2 = itemView.findViewById(R.id.tv_mark2);
            tv_mark3 = itemView.findViewById(R.id.tv_mark3);
            layout_hongren = itemView.findViewById(R.id.layout_hongren);

        }

        @Override
        public void initDatas(OrderDetailsBean orderBean) {
            // BaseHolder sets the status, sign-up label and avatars first. The collect icon is set
            // here because BaseHolder alone never sets it.
            super.initDatas(orderBean);

            ifCollect(tv_collect, orderBean.getIfcollect());

            tv_address.setText(String.format("%s", orderBean.getAddress()));

            StringBuffer stringBuffer_date = new StringBuffer();
            stringBuffer_date.append(DateUtils.timeStampToDate(orderBean.getBegin_tm(), "yyyy.MM.dd")).append("-").
                    append(DateUtils.timeStampToDate(orderBean.getEnd_tm(), "yyyy.MM.dd"));
            tv_date.setText(stringBuffer_date);

            tv_project.setText(String.format("项目描述：%s", orderBean.getQuest_title()));
            tv_hongren_details.setText(String.format("%s", orderBean.getNeed_other()));
            tv_zhixing_details.setText(String.format("%s", orderBean.getInfo()));
            tv_person_count.setText(String.format("%s人", orderBean.getNeed_person()));
            // Both reward groups start hidden. Only award types 1 and 2 with a non-null reward or
            // coupon show a group, and a later award of the same type overwrites the earlier one's
            // views.
            propGroup1.setVisibility(View.GONE);
            propGroup2.setVisibility(View.GONE);
            List<OrderDetailsBean.AwardsBean> awardsList = orderBean.getAwards();
            if (awardsList != null && !awardsList.isEmpty()) {
                for (int i = 0; i < awardsList.size(); i++) {
                    OrderDetailsBean.AwardsBean bean = awardsList.get(i);
                    if (bean.getAward_type() == 1) {
                        OrderDetailsBean.AwardsBean.RewardBean rewardBean = bean.getReward();
                        if (rewardBean != null) {
                            propGroup1.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(rewardBean.getCover()).into(image_prop1);
                            tv_prop_name.setText(String.format("%s", rewardBean.getName()));
                            tv_prop_price.setText(String.format("辣椒币%s", rewardBean.getPrice()));
                        }
                    } else if (bean.getAward_type() == 2) {
                        OrderDetailsBean.AwardsBean.CouponBean coupon = bean.getCounpon();
                        if (coupon != null) {
                            propGroup2.setVisibility(View.VISIBLE);
                            flowTicket_prop.setPrice(NumberUtil.formatPrice3(coupon.getMoney()));
                            tv_prop_name2.setText(String.format("%s", coupon.getName()));
                        }
                    }
                }
            }

            // The order number is shown only in own orders.
            if (isMyOrder) {
                tv_orderNo.setVisibility(View.VISIBLE);
                tv_orderNo.setText(String.format("订单编号：%s", orderBean.getQuest_id()));
            } else tv_orderNo.setVisibility(View.GONE);

            // Marks use INVISIBLE rather than GONE, so the three slots keep their space. As in the
            // other layouts, each step hides the slots after it.
            List<String> tags = orderBean.getTags();
            if (tags != null && !tags.isEmpty()) {
                for (int i = 0; i < tags.size(); i++) {
                    String tag = tags.get(i);
                    if (!TextUtils.isEmpty(tag)) {
                        if (i == 0) {
                            tv_mark.setText(tag);
                            tv_mark.setVisibility(View.VISIBLE);
                            tv_mark2.setVisibility(View.INVISIBLE);
                            tv_mark3.setVisibility(View.INVISIBLE);
                        } else if (i == 1) {
                            tv_mark2.setText(tag);
                            tv_mark2.setVisibility(View.VISIBLE);
                            tv_mark3.setVisibility(View.INVISIBLE);
                        } else if (i == 2) {
                            tv_mark3.setText(tag);
                            tv_mark3.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                tv_mark.setVisibility(View.INVISIBLE);
                tv_mark2.setVisibility(View.INVISIBLE);
                tv_mark3.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * The recommendation row shown after the last bean when not in own orders.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        protected TextView tv_more;
        protected TextView tv_no;

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
            tv_more = itemView.findViewById(R.id.tv_more);
            tv_no = itemView.findViewById(R.id.tv_no);
        }

        public void initDatas(OrderDetailsBean orderDetailsBean) {
            // With suggestions, the 'none' text is hidden and RecommendOrderFragment is placed
            // into R.id.recommend_container through the adapter's fragmentManager, again on every
            // bind. Without suggestions, both texts show.
            if (orderDetailsBean != null && orderDetailsBean.getSuggest() != null) {
                tv_no.setVisibility(View.GONE);
                tv_more.setVisibility(View.VISIBLE);
                RecommendOrderFragment.show(fragmentManager, R.id.recommend_container, orderDetailsBean.getSuggest());
            } else {
                tv_more.setVisibility(View.VISIBLE);
                tv_no.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 是否已报名(0未报名、1已报名)
     */
    public static void ifAccepted(TextView tv, int ifaccepted) {
        // Once accepted, the label stops taking clicks, so ACCEPT_ORDER cannot be sent twice. A
        // recycled label takes clicks again for an order not yet accepted.
        if (ifaccepted == 1) {
            tv.setText("已报名");
            tv.setVisibility(View.VISIBLE);
            tv.setClickable(false);
        } else {
            // Any value other than 1, not just 0, gives the clickable 报名 label.
            tv.setText("报名");
            tv.setVisibility(View.VISIBLE);
            tv.setClickable(true);
        }
    }

    /**
     * 是否已收藏
     */
    public static void ifCollect(TextView tv, int ifcollect) {
        // Only 0 shows the 收藏 text with icon_collect. Any other value shows icon_collected with no
        // text.
        if (ifcollect == 0) {
            tv.setText("收藏");
            tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_collect, 0, 0, 0);//收藏
        } else {
            tv.setText("");
            tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_collected, 0, 0, 0);//已收藏
        }
    }

    /**
     * Builds one avatar for the candidate row: the candidate's avatar loaded with the circle
     * option, or the gray add image when data is null.
     */
    public static ImageView initImageView(Context context, OrderBean.HonglistBean data) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);

        // Padding in pixels keeps the side-by-side avatars apart.
        imageView.setPadding(10, 0, 10, 0);
        // Setting a listener makes the image clickable, so it takes taps without acting on them.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if (data != null)
            GlideImgManager.glideLoader(context, data.getAvatar(), imageView, R.mipmap.icon_head_default, R.mipmap.icon_head_default, 50, 50, GlideImgManager.CIRCLE);
        else {
            imageView.setImageResource(R.mipmap.icon_add_gray_back);
        }
        return imageView;
    }
}
