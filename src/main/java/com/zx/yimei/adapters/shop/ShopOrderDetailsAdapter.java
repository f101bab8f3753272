/*
 * Shows a merchant's order-detail rows in a RecyclerView and picks each row's layout and holder
 * from the item's quest type. Items enter through add, set and clear. getItemViewType returns the
 * row's quest_type, onCreateViewHolder inflates the matching layout, and onBindViewHolder calls
 * the holder's initDatas. That call runs up the holder chain to BaseHolder, which fills the status
 * button, the refund group and the hongren_container. Subclasses then add the cover, tags,
 * commission, links, address or awards. The holders share the adapter's context, FragmentManager,
 * listener and the two tag margins that the constructor computes once.
 */
package com.zx.yimei.adapters.shop;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.zx.yimei.fragment.shop.ShopOrderHongRensFragment;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.LayoutParamsUtil;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.view.FlowTicketView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc:商家 订单详情界面 adapter
 */
public class ShopOrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view types are the same numbers as the rows' quest_type values. ITEM_NET is returned
     * by getItemViewType only when dataList is empty.
     */
    private static final int ITEM_NET=-1;
    private static final int ITEM_ZC=1;
    private static final int ITEM_MT=2;
    private static final int  ITEM_DY=3;
    private static final int ITEM_TASK=5;
    private static final int ITEM_ZB=6;

    /**
     * The holders use this context to read colours and to load images, so it must outlive the
     * adapter's views.
     */
    private Context mContext;

    /**
     * Passed to ShopOrderHongRensFragment.show for every row whose honglist is non-empty.
     */
    private FragmentManager fragmentManager;

    /**
     * The backing list, indexed by adapter position. Only add, set and clear change it, and each
     * of them sends the matching notify call.
     */
    private List<OrderDetailsBean> dataList = new ArrayList<>();

    /**
     * Receives ITEM_EVENT on every bind and OPEN_URL when a link is tapped. It may be null, and
     * every caller checks for that first.
     */
    private OnAdapterAction<OrderDetailsBean> onAdapterAction;

    private int userId;
    /**
     * Both margins are computed once per adapter instance. Every row and every rebind then gets
     * the same tag offsets until a new adapter is created.
     */
    private int marginLeftAndRight;
    private int marginTopAndBottom;

    /**
     * Computes the shared tag margins at construction, so the window width is read once and never
     * again for this adapter.
     */
    public ShopOrderDetailsAdapter(Context context, FragmentManager fragmentManager) {
        this.mContext=context;
        this.fragmentManager=fragmentManager;
        // Both tag margins derive from a quarter of the window width minus 16dp. For example, at
        // 1080px wide and 3x density, 16dp is 48px, so baseMargin = 270 - 48 = 222. The
        // left/right margin is then drawn from (222, 111), and the top/bottom margin from (174,
        // 55).
        int baseMargin = (WindowUtil.getWidth2(context)/4) - DisplayUtil.dip2px(context,16);
        marginLeftAndRight=RandomUtil.getRandom(baseMargin,baseMargin/2);
        marginTopAndBottom=RandomUtil.getRandom(baseMargin-DisplayUtil.dip2px(context,16),baseMargin/4);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Rows already bound do not report ITEM_EVENT to a listener set later. They report it only
     * when they are bound again.
     */
    public void setOnAdapterAction(OnAdapterAction<OrderDetailsBean> onAdapterAction) {
        this.onAdapterAction = onAdapterAction;
    }

    /**
     * A null argument is ignored. The item is appended at the end and the whole list is refreshed,
     * so every visible row binds again and sends ITEM_EVENT again.
     */
    public void add(OrderDetailsBean recruitment){
        if (recruitment!=null){
            dataList.add(recruitment);
            notifyDataSetChanged();
        }

    }

    /**
     * The position must lie between 0 and size-1, or List.set throws IndexOutOfBoundsException.
     * The enum is sent as a payload, so the change arrives in the three-argument onBindViewHolder
     * instead of the full bind. A null item is ignored and no notify is sent.
     */
    public void set(ActionTypeEnum actionTypeEnum,OrderDetailsBean recruitment,int position){
        if (recruitment!=null){
            dataList.set(position,recruitment);
            notifyItemChanged(position,actionTypeEnum);
        }
    }

    /**
     * Does nothing when the list is already empty, which avoids a refresh that would change
     * nothing.
     */
    public void clear(){
        if (dataList!=null && !dataList.isEmpty()){
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the view itself. ZC, MT, DY,
     * ZB and TASK each use their own layout. ShopDYHolder reuses ShopMTHolder's binding, but over
     * the DY layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if (viewType==ITEM_ZC){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_order_zc, parent, false);
            holder=new ShopZCHolder(v);
        }else if (viewType==ITEM_MT){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_order_mt, parent, false);
            holder=new ShopMTHolder(v);
        }else if (viewType==ITEM_DY){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_order_dy, parent, false);
            holder=new ShopDYHolder(v);
        }else if (viewType==ITEM_ZB){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_order_zb, parent, false);
            holder=new ShopZBHolder(v);
        }else if (viewType==ITEM_TASK){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_order_task, parent, false);
            holder=new ShopTaskHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The BaseOrderHolder test comes first and covers the ZC, MT, DY and ZB holders.
        // ShopTaskHolder extends BaseHolder directly, so it needs its own branch.
        if (holder instanceof BaseOrderHolder){
            ((BaseOrderHolder)holder).initDatas(dataList.get(position));
        }else if (holder instanceof ShopTaskHolder){
            ((ShopTaskHolder)holder).initDatas(dataList.get(position));
        }
    }

    /**
     * With no payloads, super runs the full two-argument bind. Every payload is cast to
     * ActionTypeEnum, so any other payload type passed through notifyItemChanged would throw
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads==null || payloads.isEmpty()){
            super.onBindViewHolder(holder, position, payloads);
        }else {
            for (Object payload : payloads) {
                ActionTypeEnum actionTypeEnum = (ActionTypeEnum) payload;
                switch (actionTypeEnum.ordinal()) {

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The item's quest_type is returned unchanged. A new quest type needs both a constant above
     * and a branch in onCreateViewHolder to get a holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()){
            return ITEM_NET;
        }else {
            return dataList.get(position).getQuest_type();
        }
    }

   /**
    * Holds the views that every row layout shares. Each layout must contain btn_status,
    * withdrawGroup, tv_withdraw_money_dete and hongren_container, because initDatas uses all four
    * without checking for null.
    */
   class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected Button btn_status;
        protected Group withdrawGroup;
        protected TextView tv_withdraw_money_dete;
        protected FrameLayout hongren_container;// 红人列表

       public BaseHolder(@NonNull View itemView) {
           super(itemView);
           btn_status=itemView.findViewById(R.id.btn_status);
           withdrawGroup=itemView.findViewById(R.id.withdrawGroup);
           tv_withdraw_money_dete=itemView.findViewById(R.id.tv_withdraw_money_dete);
           hongren_container=itemView.findViewById(R.id.hongren_container);
       }

       /**
        * Reports the bind to the listener, fills or clears the hongren_container, then shows
        * either the refund group or the status button. Subclasses call this first and then add
        * their own fields.
        */
       public void initDatas(OrderDetailsBean recruitment) {
           // The position is read at bind time and sent with ITEM_EVENT, so the listener can later
           // call set with the same index.
           int position=getAdapterPosition();
           if (onAdapterAction!=null){
                onAdapterAction.onAction(ActionTypeEnum.ITEM_EVENT,recruitment,position);
           }

           // An empty or missing honglist removes whatever a previous order left in this recycled
           // container.
           if (recruitment.getHonglist()==null || recruitment.getHonglist().isEmpty()){
                hongren_container.removeAllViews();
           }else {
               // The fragment goes into this row's container through the adapter's
               // FragmentManager, given the order and its current stat.
               ShopOrderHongRensFragment.show(fragmentManager,hongren_container.getId(),recruitment,recruitment.getStat());
           }

           // refund_stat 3 hides the status button and shows the withdraw group instead, with its
           // date text formatted from pub_tm.
           if (recruitment.getRefund_stat()==3){
               btn_status.setVisibility(View.GONE);
               withdrawGroup.setVisibility(View.VISIBLE);
               tv_withdraw_money_dete.setText(DateUtils.timeStampToDate(recruitment.getPub_tm(),"预计MM月dd日完成"));

           }else {
               // The defaults are a gray colour, the beginning icon and a visible button. Checks
               // run in order, and confimed == 1 wins over any stat. For example, confimed 0 and
               // stat 5 gives the done label, the gray4 colour and the done icon. Stats 6 to 10
               // all use the undone icon, and any stat not listed hides the button.
               withdrawGroup.setVisibility(View.GONE);
               String status="";
               int visibility = View.VISIBLE;
               int color =mContext.getResources().getColor(R.color.color_gray);
               int background= R.mipmap.icon_hr_order_beginning;
               if (recruitment.getConfimed()==1){
                    status="待确认";
                    background= R.mipmap.icon_order_colour;
                   color =mContext.getResources().getColor(R.color.color_status_yellow);
               } else if (recruitment.getStat() ==0) {
                    status="待审核";
               } else if (recruitment.getStat() ==1) {
                   // Stat 1 splits on honglist: a non-empty list gives 匹配中 and an empty or null
                   // list gives 待匹配. For example, a honglist of two entries shows 匹配中.
                   List<OrderBean.HonglistBean> honglist = recruitment.getHonglist();
                   if (honglist!=null && !honglist.isEmpty()){
                       status="匹配中";
                   }
                   if (TextUtils.isEmpty(status)){
                       status="待匹配";
                   }
               }else if (recruitment.getStat() ==2) {
                   status="待进行";

               }else if (recruitment.getStat() ==3 || recruitment.getStat() ==4) {
                   status="正在进行";

               }else if (recruitment.getStat() ==5) {
                   status="已完成";
                   color =mContext.getResources().getColor(R.color.color_gray4);
                   background= R.mipmap.icon_hr_order_done;
               }else if (recruitment.getStat() ==6) {
                   status="已失效";
                   color =mContext.getResources().getColor(R.color.color_gray4);
                   background= R.mipmap.icon_hr_order_undone;
               }else if (recruitment.getStat() ==7 || recruitment.getStat() ==8|| recruitment.getStat() ==9) {
                   if (recruitment.getStat() ==7){
                       status="已取消";
                   }else if (recruitment.getStat() ==8){
                       status="已结束";
                   }else {
                       status="已截止";
                   }
                   color =mContext.getResources().getColor(R.color.color_gray4);
                   background= R.mipmap.icon_hr_order_undone;
               }else if (recruitment.getStat() ==10) {
                   status="已结束";
                   color =mContext.getResources().getColor(R.color.color_gray4);
                   background= R.mipmap.icon_hr_order_undone;
               }else {
                   visibility = View.GONE;
               }

               // All four properties are written on every bind, so a recycled button never keeps
               // the text, colour or background of the order it showed before.
               btn_status.setText(status);
               btn_status.setVisibility(visibility);
               btn_status.setTextColor(color);
               btn_status.setBackgroundResource(background);

           }

       }

       @Override
       public void onClick(View v) {
           int position = getAdapterPosition();
           // While a layout is pending there is no position, and the tap is dropped.
           if (position==RecyclerView.NO_POSITION) return;
           OrderDetailsBean orderBean = dataList.get(position);
           OnAdapterAction<OrderDetailsBean> onAdapterAction= ShopOrderDetailsAdapter.this.onAdapterAction;
       }
   }

   /**
    * Binds the layout shared by the ZC, MT, DY and ZB rows: cover, title, dates, the action and
    * requirement text, commission, head count and up to four tag groups.
    */
   class BaseOrderHolder extends BaseHolder {

        ImageView image_cover;
        TextView tv_project;
        TextView tv_time;
        TextView tv_end_date;

        ImageView image_tag1;
        TextView tv_tag1;
        ImageView image_tag2;
        TextView tv_tag2;
        ImageView image_tag3;
        TextView tv_tag3;
        ImageView image_tag4;
        TextView tv_tag4;
        Group tagGroup1;
        Group tagGroup2;
        Group tagGroup3;
        Group tagGroup4;
        TextView tv_action;
        TextView tv_commission;
        TextView tv_person_count;
        TextView tv_hongren_require;

       public BaseOrderHolder(@NonNull View itemView) {
           super(itemView);
           image_cover=itemView.findViewById(R.id.image_cover);
           tv_project=itemView.findViewById(R.id.tv_project);
           tv_time=itemView.findViewById(R.id.tv_time);
           tv_end_date=itemView.findViewById(R.id.tv_end_date);
           image_tag1=itemView.findViewById(R.id.image_tag1);
           tv_tag1=itemView.findViewById(R.id.tv_tag1);
           image_tag2=itemView.findViewById(R.id.image_tag2);
           tv_tag2=itemView.findViewById(R.id.tv_tag2);
           image_tag3=itemView.findViewById(R.id.image_tag3);
           tv_tag3=itemView.findViewById(R.id.tv_tag3);
           image_tag4=itemView.findViewById(R.id.image_tag4);
           tv_tag4=itemView.findViewById(R.id.tv_tag4);
           tagGroup1=itemView.findViewById(R.id.tagGroup1);
           tagGroup2=itemView.findViewById(R.id.tagGroup2);
           tagGroup3=itemView.findViewById(R.id.tagGroup3);
           tagGroup4=itemView.findViewById(R.id.tagGroup4);
           tv_action=itemView.findViewById(R.id.tv_action);
           tv_commission=itemView.findViewById(R.id.tv_commission);
           tv_person_count=itemView.findViewById(R.id.tv_person_count);
           tv_hongren_require=itemView.findViewById(R.id.tv_hongren_require);
       }

       /**
        * Calls the base bind first, so the status and refund state are already set when these
        * fields are filled. Subclasses may then overwrite tv_project or tv_time.
        */
       public void initDatas(OrderDetailsBean recruitment) {
           super.initDatas(recruitment);
           GlideImgManager.glideLoader(mContext,recruitment.getThumb(),
                   R.mipmap.icon_login_head_back,R.mipmap.icon_login_head_back,
                   image_cover, GlideImgManager.ROUND,0);
           // String.format with "%s" turns a null value into the text "null" instead of throwing.
           tv_project.setText(String.format("%s", recruitment.getQuest_title()));
           StringBuffer buffer=new StringBuffer();
           buffer.append("时间：").append(DateUtils.timeStampToDate(recruitment.getBegin_tm(),"yyyy.MM.dd")).append("-")
                   .append(DateUtils.timeStampToDate(recruitment.getEnd_tm(),"yyyy.MM.dd"));
           tv_time.setText(buffer);
           // The end-date line is formatted from pub_tm, the same timestamp the refund date uses.
           tv_end_date.setText(DateUtils.timeStampToDate(recruitment.getPub_tm(),"截止时间yyyy.MM.dd"));

           tv_action.setText(String.format("%s", recruitment.getInfo()));
           tv_hongren_require.setText(String.format("%s", recruitment.getNeed_other()));
           StringBuffer commissionText=new StringBuffer();
           int commissionType = recruitment.getCommission_type();
           // Type 1 shows a fixed amount through priceFormat. Type 2 multiplies the rate by 100
           // and truncates it with the int cast: a rate of 0.155 gives 15.5, which becomes 15 and
           // shows as 15%. Any other type shows the 另议 text.
           if (commissionType==1){
               String money = NumberUtil.priceFormat(recruitment.getCommission());
               commissionText.append("纯佣金").append("——").append(money).append("元");
           }else if (commissionType==2){
               int ratio = (int) (recruitment.getCommission_rate()*100);
               commissionText.append("佣金占比例分成").append("——").append(ratio).append("%");
           }else {
               commissionText.append("另议");
           }
           tv_commission.setText(String.format("%s", commissionText));

           tv_person_count.setText(String.format("%s人", recruitment.getNeed_person()));

           // The margins are applied again on each bind from the adapter-wide values. Tags 1 and 3
           // get a right margin, tags 2 and 4 a left margin, and only tags 1 and 2 get a bottom
           // margin.
           List<String> tags = recruitment.getTags();
           if (tags!=null && !tags.isEmpty()){
               LayoutParamsUtil<ImageView> paramsUtil=new LayoutParamsUtil<>();
               paramsUtil.layoutParamsRightMargin(image_tag1,marginLeftAndRight);
               paramsUtil=new LayoutParamsUtil<>();
               paramsUtil.layoutParamsLeftMargin(image_tag2,marginLeftAndRight);
               paramsUtil=new LayoutParamsUtil<>();
               paramsUtil.layoutParamsRightMargin(image_tag3,marginLeftAndRight);
               paramsUtil=new LayoutParamsUtil<>();
               paramsUtil.layoutParamsLeftMargin(image_tag4,marginLeftAndRight);

               paramsUtil=new LayoutParamsUtil<>();
               paramsUtil.adjustBottomMargin(image_tag1,marginTopAndBottom);
               paramsUtil=new LayoutParamsUtil<>();
               paramsUtil.adjustBottomMargin(image_tag2,marginTopAndBottom);

               // Index 0 fills group 1 and hides groups 2 to 4. Index 1 fills group 4 and hides
               // groups 2 and 3. Index 2 fills either group 2 or group 3. Tags after the third are
               // never shown.
               for(int index=0;index<tags.size();index++){
                   String tag = tags.get(index);
                   if (!TextUtils.isEmpty(tag)){
                       if (index==0){
                           tv_tag1.setText(tag);
                           tagGroup1.setVisibility(View.VISIBLE);
                           tagGroup2.setVisibility(View.GONE);
                           tagGroup3.setVisibility(View.GONE);
                           tagGroup4.setVisibility(View.GONE);
                       }else if (index==1){
                           tv_tag4.setText(tag);
                           tagGroup4.setVisibility(View.VISIBLE);
                           tagGroup2.setVisibility(View.GONE);
                           tagGroup3.setVisibility(View.GONE);

                       }else if (index==2){
                           // Group 3 gets the tag on an even draw and group 2 on an odd one. The
                           // draw repeats on every bind, so the third tag can move sides when the
                           // row binds again.
                           int random = RandomUtil.getRandom(10, 1);
                           if (random%2==0){
                               tv_tag3.setText(tag);
                               tagGroup3.setVisibility(View.VISIBLE);
                               tagGroup2.setVisibility(View.GONE);
                           }else {
                               tv_tag2.setText(tag);
                               tagGroup2.setVisibility(View.VISIBLE);
                               tagGroup3.setVisibility(View.GONE);
                           }

                       }
                   }
               }
           }else {
               // A recycled row drops the tags of the order it showed before.
               tagGroup1.setVisibility(View.GONE);
               tagGroup2.setVisibility(View.GONE);
               tagGroup3.setVisibility(View.GONE);
               tagGroup4.setVisibility(View.GONE);
           }
       }
   }
   // ------------------------------------------------ 商家-种草 ---------------------------
   class ShopZCHolder extends BaseOrderHolder {

       TextView tv_link;
       TextView tv_hongren_details;

       public ShopZCHolder(@NonNull View itemView)  {
           super(itemView);
           tv_link=itemView.findViewById(R.id.tv_link);
           tv_hongren_details=itemView.findViewById(R.id.tv_hongren_details);
           // Only tv_link gets this holder's click listener, so the tap handling below fires only
           // for it.
           tv_link.setOnClickListener(this);
       }

       /**
        * Runs the base handler first, then repeats the position guard. A tap on tv_link sends
        * OPEN_URL with the row's bean. Any other view resolves to null and nothing is sent.
        */
       @Override
       public void onClick(View v) {
           super.onClick(v);
           int position = getAdapterPosition();
           if (position==RecyclerView.NO_POSITION) return;
           OrderDetailsBean orderBean = dataList.get(position);
           OnAdapterAction<OrderDetailsBean> onAdapterAction= ShopOrderDetailsAdapter.this.onAdapterAction;
           if (onAdapterAction!=null){
               ActionTypeEnum actionTypeEnum;
               if (v.equals(tv_link)){
                   actionTypeEnum=ActionTypeEnum.OPEN_URL;
               }else {
                   actionTypeEnum=null;
               }
               if (actionTypeEnum!=null){
                   onAdapterAction.onAction(actionTypeEnum,orderBean,position);
               }

           }
       }

       @Override
       public void initDatas(OrderDetailsBean recruitment) {
           super.initDatas(recruitment);
           // Overwrites the plain title that BaseOrderHolder just set, adding a prefix.
           tv_project.setText(String.format("种草内容：%s", recruitment.getQuest_title()));
           // A line is added only for each threshold above zero, and lines are joined with
           // newlines. For example, need_level 3, need_main_fen 4.5 and need_fen 0 gives two
           // lines: level 3 and a score of 4.5. When all three are zero, the text is empty.
           StringBuffer hongren=new StringBuffer();
           if (recruitment.getNeed_level()>0){
               hongren.append("红人等级\t");
               hongren.append(recruitment.getNeed_level());
               hongren.append("级以上");
           }
           if (recruitment.getNeed_main_fen()>0f){
               if (hongren.length()>0){
                   hongren.append("\n");
               }
               hongren.append("综合评分\t");
               hongren.append(recruitment.getNeed_main_fen());
               hongren.append("分以上");
           }
           if (recruitment.getNeed_fen() >0){
               if (hongren.length()>0){
                   hongren.append("\n");
               }
               hongren.append("各平台粉丝总量\t");
               // The fan count goes through formatIntNum instead of being appended as a raw
               // number.
               hongren.append(NumberUtil.formatIntNum(recruitment.getNeed_fen()));
               hongren.append("以上");
           }
           tv_hongren_details.setText(String.format("%s", hongren));
           // With a URL, the link is shown in the highlight colour. Without one, a placeholder
           // text is shown instead.
           if (!TextUtils.isEmpty(recruitment.getShare_url())){
               tv_link.setTextColor(Color.parseColor("#34C2F0"));
               tv_link.setText(recruitment.getShare_url());
           }else {
               tv_link.setText("无网址");

           }

       }
   }
   // ------------------------------------------------ 商家-任务 ---------------------------
   class ShopTaskHolder extends BaseHolder implements View.OnClickListener {

       TextView tv_orderNo;
       TextView tv_project;
       TextView tv_date;
       TextView tv_address;
       TextView tv_person_count;
       TextView tv_hongren_details;
       TextView tv_zhixing_details;
       Group propGroup1;
       Group propGroup2;
       ImageView image_prop1;
       TextView tv_prop_name;
       TextView tv_prop_price;
       FlowTicketView flowTicket_prop;
       TextView tv_prop_name2;

       TextView tv_more;
       TextView tv_no;

       TextView tv_mark;
       TextView tv_mark2;
       TextView tv_mark3;

       LinearLayout layout_hongren;

       public ShopTaskHolder(@NonNull View itemView)  {
           super(itemView);
           tv_orderNo=itemView.findViewById(R.id.tv_orderNo);
           tv_project=itemView.findViewById(R.id.tv_project);
           tv_date=itemView.findViewById(R.id.tv_date);
           tv_address=itemView.findViewById(R.id.tv_address);
           tv_person_count=itemView.findViewById(R.id.tv_person_count);
           tv_hongren_details=itemView.findViewById(R.id.tv_hongren_details);
           tv_zhixing_details=itemView.findViewById(R.id.tv_zhixing_details);
           propGroup1=itemView.findViewById(R.id.propGroup1);
           propGroup2=itemView.findViewById(R.id.propGroup2);
           image_prop1=itemView.findViewById(R.id.image_prop1);
           tv_prop_name=itemView.findViewById(R.id.tv_prop_name);
           tv_prop_price=itemView.findViewById(R.id.tv_prop_price);
           flowTicket_prop=itemView.findViewById(R.id.flowTicket_prop);
           tv_prop_name2=itemView.findViewById(R.id.tv_prop_name2);
           btn_status=itemView.findViewById(R.id.btn_status);

           tv_more=itemView.findViewById(R.id.tv_more);
           tv_no=itemView.findViewById(R.id.tv_no);

           tv_mark=itemView.findViewById(R.id.tv_mark);
           tv_mark2=itemView.findViewById(R.id.tv_mark2);
           tv_mark3=itemView.findViewById(R.id.tv_mark3);

           layout_hongren=itemView.findViewById(R.id.layout_hongren);

       }

       @Override
       public void initDatas(OrderDetailsBean recruitment) {
           // The base bind runs first, so the status button and the hongren_container are already
           // set.
           super.initDatas(recruitment);
           tv_address.setText(String.format("%s", recruitment.getAddress()));
           StringBuffer orderTime=new StringBuffer();
           orderTime.append(DateUtils.timeStampToDate(recruitment.getBegin_tm(),"yyyy.MM.dd"))
                   .append("-").append(DateUtils.timeStampToDate(recruitment.getEnd_tm(),"yyyy.MM.dd"));
           tv_date.setText(orderTime);
           tv_project.setText(String.format("项目描述：%s",  recruitment.getQuest_title()));
           tv_hongren_details.setText(String.format("%s", recruitment.getNeed_other()));
           tv_zhixing_details.setText(String.format("%s",  recruitment.getInfo()));
           tv_person_count.setText(String.format("%s人", recruitment.getNeed_person()));

           // Both award groups are hidden before the loop, so a recycled row shows only the awards
           // of the current order. If several awards share a type, the last one overwrites the
           // earlier ones.
           propGroup1.setVisibility(View.GONE);
           propGroup2.setVisibility(View.GONE);

           List<OrderDetailsBean.AwardsBean> awards = recruitment.getAwards();
           if (awards!=null && !awards.isEmpty()){
               for(int i=0;i<awards.size();i++){
                   OrderDetailsBean.AwardsBean awardsBean = awards.get(i);
                   // Type 1 fills the prop group and type 2 fills the coupon group. Other types
                   // are skipped, and a null payload leaves its group hidden.
                   if (awardsBean.getAward_type()==1){//道具
                       OrderDetailsBean.AwardsBean.RewardBean data = awardsBean.getReward();
                       if (data!=null){
                           propGroup1.setVisibility(View.VISIBLE);
                           // Glide loads the cover into image_prop1 using the adapter's context.
                           Glide.with(mContext).load(data.getCover()).into(image_prop1);
                           tv_prop_name.setText(String.format("%s", data.getName()));
                           tv_prop_price.setText(String.format("辣椒币%s", data.getPrice()));
                       }
                   }else if (awardsBean.getAward_type()==2){//优惠券
                       OrderDetailsBean.AwardsBean.CouponBean data = awardsBean.getCounpon();
                       if (data!=null){
                           propGroup2.setVisibility(View.VISIBLE);
                           flowTicket_prop.setPrice(NumberUtil.formatPrice3(data.getMoney()));
                           tv_prop_name2.setText(String.format("%s", data.getName()));
                       }
                   }
               }
           }

           // The order number is taken from quest_id and is always made visible.
           tv_orderNo.setVisibility(View.VISIBLE);
           tv_orderNo.setText(String.format("订单编号：%s", recruitment.getQuest_id()));


           List<String> tags = recruitment.getTags();

           if (tags!=null && !tags.isEmpty()){

               // Marks are filled by index 0 to 2, and each step hides the later marks. INVISIBLE
               // is used instead of GONE, so the marks keep their space in the layout. Entries
               // after the third are ignored.
               for (int i=0;i<tags.size();i++){
                   String tag = tags.get(i);
                   if (!TextUtils.isEmpty(tag)){
                        if (i==0){
                            tv_mark.setText(tag);
                            tv_mark.setVisibility(View.VISIBLE);
                            tv_mark2.setVisibility(View.INVISIBLE);
                            tv_mark3.setVisibility(View.INVISIBLE);
                        }else if (i==1){
                            tv_mark2.setText(tag);
                            tv_mark2.setVisibility(View.VISIBLE);
                            tv_mark3.setVisibility(View.INVISIBLE);
                        }else if (i==2){
                            tv_mark3.setText(tag);
                            tv_mark3.setVisibility(View.VISIBLE);
                        }
                   }
               }

           }else {
               // With no tags, all three marks turn invisible, so a recycled row loses its old
               // marks.
               tv_mark.setVisibility(View.INVISIBLE);
               tv_mark2.setVisibility(View.INVISIBLE);
               tv_mark3.setVisibility(View.INVISIBLE);
           }

       }
   }
   // ------------------------------------------------ 商家-直播 ---------------------------
   class ShopZBHolder extends BaseOrderHolder {

       TextView tv_link;
       TextView tv_platform;

       public ShopZBHolder(@NonNull View itemView) {
           super(itemView);
           tv_link=itemView.findViewById(R.id.tv_link);
           tv_platform=itemView.findViewById(R.id.tv_platform);

           tv_link.setOnClickListener(this);
       }

       /**
        * Uses the same pattern as the ZC holder: a guarded position, and OPEN_URL only for taps on
        * tv_link.
        */
       @Override
       public void onClick(View v) {
           super.onClick(v);
           int position = getAdapterPosition();
           if (position==RecyclerView.NO_POSITION) return;
           OrderDetailsBean orderBean = dataList.get(position);
           OnAdapterAction<OrderDetailsBean> onAdapterAction= ShopOrderDetailsAdapter.this.onAdapterAction;
           if (onAdapterAction!=null){
               ActionTypeEnum actionTypeEnum;
               if (v.equals(tv_link)){
                   actionTypeEnum=ActionTypeEnum.OPEN_URL;
               }else {
                   actionTypeEnum=null;
               }
               if (actionTypeEnum!=null){
                   onAdapterAction.onAction(actionTypeEnum,orderBean,position);
               }
           }
       }

       @Override
       public void initDatas(OrderDetailsBean recruitment) {
           super.initDatas(recruitment);
           StringBuffer buffer=new StringBuffer();
           buffer.append("直播时间：").append(DateUtils.timeStampToDate(recruitment.getBegin_tm(),"yyyy.MM.dd"))
                   .append("-").append(DateUtils.timeStampToDate(recruitment.getEnd_tm(),"yyyy.MM.dd"));
           // Overwrites the time text that BaseOrderHolder just set, using the same begin and end
           // dates.
           tv_time.setText(buffer);

           if (!TextUtils.isEmpty(recruitment.getShare_url())){
               tv_link.setTextColor(Color.parseColor("#34C2F0"));
               tv_link.setText(recruitment.getShare_url());
           }else {
               tv_link.setText("无网址");
           }
           // Shows the live platform through "%s", so a null value appears as the text "null".
           tv_platform.setText(String.format("%s", recruitment.getLive_platform()));
       }
   }

   /**
    * Adds only an address line to the shared order row.
    */
   class ShopMTHolder extends BaseOrderHolder {

       TextView tv_address;

       public ShopMTHolder(@NonNull View itemView) {
           super(itemView);
           tv_address=itemView.findViewById(R.id.tv_address);
       }

       @Override
       public void initDatas(OrderDetailsBean recruitment) {
           super.initDatas(recruitment);
           tv_address.setText(String.format("%s", recruitment.getAddress()));
       }
   }

   /**
    * Binds exactly as ShopMTHolder does. The only difference is the DY layout it is inflated from.
    */
   class ShopDYHolder extends ShopMTHolder {

       public ShopDYHolder(@NonNull View itemView) {
           super(itemView);

       }

       @Override
       public void initDatas(OrderDetailsBean recruitment) {
           super.initDatas(recruitment);

       }
   }
// ---------------------------------------公共----------------------------------------------------------------------------------------------------------


    public static void ifCollect(TextView tv_action, int iscollect){
        // A value of 0 shows the 收藏 text with the uncollected icon. Any other value clears the
        // text and shows the collected icon at the start of the view.
        if (iscollect==0){
            tv_action.setText("收藏");
            tv_action.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_collect,0,0,0);
        }else {
            tv_action.setText("");
            tv_action.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_collected,0,0,0);
        }
    }

    public static void ifAccepted(TextView tv_action, int isaccepted){
        // A value of 1 shows the signed-up label and makes the view unclickable. Any other value
        // shows the sign-up label. Both branches make the view visible.
        if (isaccepted==1){// 已报名时不可点击
            tv_action.setText("已报名");
            tv_action.setVisibility(View.VISIBLE);
            tv_action.setClickable(false);
        }else {
            tv_action.setText("报名");
            tv_action.setVisibility(View.VISIBLE);
        }
    }

   /**
    * Builds a new ImageView on every call. With data, it loads a 50 by 50 circular avatar with the
    * default head as placeholder and error image. With null, it shows the add icon. The padding is
    * 10 raw pixels on each side, and setting a click listener makes the view clickable.
    */
   public static ImageView initImageView(Context context, OrderBean.HonglistBean data){
        ImageView iv=new ImageView(context);
        iv.setAdjustViewBounds(true);
        iv.setPadding(10,0,10,0);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (data!=null){
            GlideImgManager.glideLoader(context,data.getAvatar(),iv,
                    R.mipmap.icon_head_default,R.mipmap.icon_head_default,
                    50,50, GlideImgManager.CIRCLE);
        }else {
            iv.setImageResource(R.mipmap.icon_add_gray_back);
        }

        return iv;
   }

}
