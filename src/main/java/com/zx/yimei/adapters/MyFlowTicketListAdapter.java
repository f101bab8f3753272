/*
 * Shows a list of ticket records, each with a price, a name, a date range, a status text or use
 * button, a four-step progress row and two background images, one per collapsed and expanded
 * state. A full bind through setData draws the ticket collapsed. Tapping the toggle text or arrow
 * flips the activated flag on tv_action_status and asks for a partial rebind with PAYLOAD_OPEN or
 * PAYLOAD_CLOSE, which only calls openGroup. The use button hands the ticket and its position to
 * OnAdapterAction. Data is appended with addList and emptied with clear, each refreshing the whole
 * list.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.DateUtils;
import com.zx.utils.base.DisplayUtil;
import com.zx.utils.base.NumberUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.bean.FlowTicketBean;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.AppFitterHelper;
import com.zx.yimei.helper.LayoutParamsUtil;
import com.zx.yimei.listener.OnAdapterAction;

import java.util.ArrayList;
import java.util.List;

public class MyFlowTicketListAdapter extends RecyclerView.Adapter<MyFlowTicketListAdapter.FlowTicketHolder> {

  private Context mContext;
  private List<FlowTicketBean> dataList = new ArrayList<>();
  private OnAdapterAction<FlowTicketBean> onAdapterAction;
  /**
   * The three arrays are parallel: entry i of platFormNameArr picks entry i of closeResArr and
   * openResArr as placeholder images.
   */
  private static String[] platFormNameArr = {"抖音", "快手", "云信"};
  private static int[] closeResArr = {R.mipmap.icon_douyin_close_back, R.mipmap.icon_kuaishou_close_back, R.mipmap.icon_yunxin_close_back};
  private static int[] openResArr = {R.mipmap.icon_douyin_open_back, R.mipmap.icon_kuaishou_open_back, R.mipmap.icon_yunxin_open_back};


  /**
   * PAYLOAD_OPEN and PAYLOAD_CLOSE are the payloads meaning expand and collapse. ITEM_ALL and
   * ITEM_TYPE_1 are not read here.
   */
  private static final int ITEM_ALL = 1;
  private static final int ITEM_TYPE_1 = 2;
  private static final int PAYLOAD_OPEN = 3;
  private static final int PAYLOAD_CLOSE = 4;

  private boolean isHistory;//判断是否是历史流量券页面

  public MyFlowTicketListAdapter(Context mContext, boolean isHistory) {
    this.mContext = mContext;
    this.isHistory = isHistory;
  }

  public void setOnAdapterAction(OnAdapterAction<FlowTicketBean> onAdapterAction) {
    this.onAdapterAction = onAdapterAction;
  }

  /**
   * Null or empty input is ignored without a refresh.
   */
  public void addList(List<FlowTicketBean> list) {
    if (list != null && !list.isEmpty()) {
      dataList.addAll(list);
      notifyDataSetChanged();
    }
  }


  /**
   * An already empty list is left alone and no refresh is sent.
   */
  public void clear() {
    if (dataList != null && !dataList.isEmpty()) {
      dataList.clear();
      notifyDataSetChanged();
    }
  }

  public void setHistory(boolean isHistory) {
    this.isHistory = isHistory;
  }


  @Override
  public FlowTicketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow_ticket_list, parent, false);
    return new FlowTicketHolder(view);
  }

  @Override
  public void onBindViewHolder(FlowTicketHolder holder, int position) {
    holder.setData(position);
  }

  @Override
  public void onBindViewHolder(FlowTicketHolder holder, int position, List<Object> payloads) {
    // With no payload the base class falls back to the full bind, setData. Otherwise each payload
    // is applied in order, so if a close and an open arrive together the later one decides; other
    // values are skipped.
    if (payloads == null || payloads.isEmpty()) {
      super.onBindViewHolder(holder, position, payloads);
    } else {
      // 局部刷新：展开或收起进程
      for (Object type : payloads) {
        // The cast expects an Integer payload; the onClick below posts only PAYLOAD_OPEN or
        // PAYLOAD_CLOSE.
        switch ((int) type) {
          case PAYLOAD_OPEN:
            holder.openGroup(true);
            break;
          case PAYLOAD_CLOSE:
            holder.openGroup(false);
            break;
          default:
            break;
        }
      }
    }
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }

  @Override
  public int getItemViewType(int position) {
    return super.getItemViewType(position);
  }

  class FlowTicketHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView tv_name;
    TextView tv_date;
    TextView tv_price;
    TextView tv_money_flag;
    Button btn_use;

    TextView tv_status;
    TextView tv_llpq;
    TextView tv_llsy;
    TextView tv_ysy;
    TextView tv_jingjiren;

    TextView tv_action_status;
    ImageView image_action_status;

    ImageView image_close_back;
    ImageView image_open_back;

    /**
     * openGroup holds the views shown only when expanded and closeGroup those shown only when
     * collapsed; openGroup(boolean) switches between them.
     */
    Group openGroup, closeGroup;

    public FlowTicketHolder(View view) {
      super(view);
      openGroup = view.findViewById(R.id.openGroup);
      closeGroup = view.findViewById(R.id.closeGroup);
      tv_name = view.findViewById(R.id.tv_name);
      tv_date = view.findViewById(R.id.tv_date);
      tv_price = view.findViewById(R.id.tv_price);
      btn_use = view.findViewById(R.id.btn_use);
      tv_status = view.findViewById(R.id.tv_status);

      tv_money_flag = view.findViewById(R.id.tv_money_flag);
      // Set once at creation and not touched in setData, so every reuse of the row keeps the same
      // money flag text.
      AppFitterHelper.setMoneyText(tv_money_flag, true, "");

      tv_llpq = view.findViewById(R.id.tv_llpq);
      tv_llsy = view.findViewById(R.id.tv_llsy);
      tv_ysy = view.findViewById(R.id.tv_ysy);
      tv_jingjiren = view.findViewById(R.id.tv_jingjiren);

      tv_action_status = view.findViewById(R.id.tv_action_status);
      image_action_status = view.findViewById(R.id.image_action_status);
      image_close_back = view.findViewById(R.id.image_close_back);
      image_open_back = view.findViewById(R.id.image_open_back);

      btn_use.setOnClickListener(this);
      tv_action_status.setOnClickListener(this);
      image_action_status.setOnClickListener(this);
    }

    public void openGroup(boolean isOpen) {
      // Example: expanded gives a 24 dp bottom margin under the toggle text and collapsed gives 12
      // dp, each converted to pixels for the screen density.
      int bottomMargin = DisplayUtil.dip2px(mContext, isOpen ? 24 : 12);
      LayoutParamsUtil<ConstraintLayout.LayoutParams> util = new LayoutParamsUtil<>();
      util.adjustBottomMargin(tv_action_status, bottomMargin);
      openGroup.setVisibility(isOpen ? View.VISIBLE : View.GONE);
      // Collapsed hides openGroup with GONE so it takes no space, while expanded hides closeGroup
      // only with INVISIBLE so its space is kept; the arrow turns 180 degrees when expanded.
      closeGroup.setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
      tv_action_status.setText(isOpen ? "收起进程" : "展开进程");
      image_action_status.setRotation(isOpen ? 180 : 0);
    }

    public void setData(int position) {
      // Every full bind starts collapsed, so a reused row does not carry another ticket's expanded
      // state, nor its toggle's expanded flag.
      openGroup(false);
      tv_action_status.setActivated(false);
      FlowTicketBean bean = dataList.get(position);
      tv_price.setText(NumberUtil.formatPrice3(bean.getMoney()));
      tv_name.setText(String.format("%s流量券",bean.getName()));
      String startDate = DateUtils.timeStampToDate(bean.getBegin_tm(), "yyyy.MM.dd");
      String endDate = DateUtils.timeStampToDate(bean.getEnd_tm(), "yyyy.MM.dd");
      tv_date.setText(String.format("%s~%s", startDate, endDate));

      // The button starts hidden and the status text shown; only stat 1 with an end time not yet
      // passed swaps the two. Other stat values, unknown ones included, keep the text.
      btn_use.setVisibility(View.INVISIBLE);
      tv_status.setVisibility(View.VISIBLE);
      switch (bean.getStat()){
        case 1:
          tv_status.setText("未使用");
          if (!DateUtils.isOverDue(bean.getEnd_tm())){
            btn_use.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.INVISIBLE);
          }
          break;
        case 2:
          tv_status.setText("使用中");
          break;
        case 3:
          tv_status.setText("已使用");
          break;
        default:
          tv_status.setText("状态未知");
          break;
      }

      // At most one of the four step labels is activated, for process_stat 1 to 4; any other value
      // leaves all four off.
      int process_stat = bean.getProcess_stat();
      tv_jingjiren.setActivated(process_stat == 1);
      tv_llpq.setActivated(process_stat == 2);
      tv_llsy.setActivated(process_stat == 3);
      tv_ysy.setActivated(process_stat == 4);


      // Index 0 is the default when the name is empty or matches no entry, and the first matching
      // entry wins. Example: a name containing only the second platFormNameArr entry gives index
      // 1, so the second close and open images serve as placeholders.
      int index = 0;
      if (!TextUtils.isEmpty(bean.getName())) {
        for (int i = 0; i < platFormNameArr.length; i++) {
          if (bean.getName().contains(platFormNameArr[i])) {
            index = i;
            break;
          }
        }
      }
      int closeRes = closeResArr[index];
      // The ticket's own images load over those placeholders: img goes to the collapsed background
      // and img2 to the expanded one.
      GlideImgManager.glideLoader(mContext, bean.getImg(), closeRes, closeRes, image_close_back, GlideImgManager.ROUND,0);

      int openRes = openResArr[index];
      GlideImgManager.glideLoader(mContext, bean.getImg2(), openRes, openRes, image_open_back, GlideImgManager.ROUND, 0);

      // Both branches are needed because rows are reused: an expired ticket is drawn at half
      // opacity, and a live one must be set back to full.
      if (DateUtils.isOverDue(bean.getEnd_tm())){
        image_open_back.setAlpha(0.5f);
        image_close_back.setAlpha(0.5f);
      }else {
        image_open_back.setAlpha(1f);
        image_close_back.setAlpha(1f);
      }
    }

    @Override
    public void onClick(View v) {
      // tv_action_status's activated flag records whether the row is expanded. The flag is flipped
      // first, then the payload triggers openGroup through the partial bind. While a layout is
      // pending there is no position, and the tap is dropped.
      if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
      if (v.equals(tv_action_status) || v.equals(image_action_status)) {
        if (tv_action_status.isActivated()) {
          tv_action_status.setActivated(false);
          notifyItemChanged(getAdapterPosition(), PAYLOAD_CLOSE);
        } else {
          tv_action_status.setActivated(true);
          notifyItemChanged(getAdapterPosition(), PAYLOAD_OPEN);
        }
      }

      // Nothing happens unless an action listener is set; the bean and position are read at tap
      // time, so they match the row as currently laid out.
      if (v.equals(btn_use)) {
        if (onAdapterAction != null) {
          int pos = getAdapterPosition();
          FlowTicketBean bean = dataList.get(pos);
          onAdapterAction.onAction(ActionTypeEnum.DIALOG_EVENT, bean, pos);
        }
      }

    }
  }
}
