/*
 * Shows one order (quest) to the merchant and offers the actions its state allows. orderDetails
 * creates the fragment with the quest id and a refresh listener; initDatas reloads the profile and
 * fetches the quest detail, and the parsed bean is added as the adapter's single item. The adapter
 * reports that item back through onAction, which picks the finish button's role (confirm
 * completion, cancel, or none), stores it in clickType and decides whether the settlement button
 * shows. Confirming opens a dialog whose answer posts the new state and then reloads the detail,
 * which repeats the whole cycle.
 */
package com.zx.yimei.fragment.shop;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.ShopUrls;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.shop.ShopOrderDetailsAdapter;
import com.zx.yimei.bean.OrderDetailsBean;
import com.zx.yimei.bean.ShopYiWoBean;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.fragment.common.SettlementMainFragment;
import com.zx.yimei.fragment.common.WebFragment;
import com.zx.yimei.fragment.dialog.ConfirmDialog2;
import com.zx.yimei.fragment.dialog.ShopCancelOrderDialog;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.listener.OnConfirmEvent;
import com.zx.yimei.listener.OnRefressListener;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.view.NormalToolBar;

import net.frakbot.jumpingbeans.JumpingBeans;

import org.json.JSONObject;

/**
 * 商家历史订单详情
 */
public class ShopOrderDetailsFragment extends BaseViewFragment implements OnAdapterAction<OrderDetailsBean> {
    private NormalToolBar toolBar;
    private Button btn_finish,btn_settlement;
    private RecyclerView ymRecyclerView;
    private LinearLayoutManager manager;
    private ShopOrderDetailsAdapter orderDetailsAdapter;
    /**
     * 0 先不点击，1 确认订单完成， 2 取消订单
     */
    private int clickType;
    /**
     * Quest id sent with every detail and completion request; it is set only through orderDetails
     * or setQuestId, which must happen before initDatas runs.
     */
    private int questId;
    private int questType;
    private OnRefressListener<Boolean> onRefressListener;
    OrderDetailsBean mOrderDetailsBean;

    public ShopOrderDetailsFragment() {
        // Required empty public constructor
    }

    public static ShopOrderDetailsFragment orderDetails(int questId, OnRefressListener<Boolean> onRefressListener) {
        ShopOrderDetailsFragment fragment = new ShopOrderDetailsFragment();
        fragment.setQuestId(questId);
        fragment.setOnRefressListener(onRefressListener);
        return fragment;
    }

    public void setQuestId(int questId) {
        this.questId = questId;
    }

    public void setOnRefressListener(OnRefressListener<Boolean> onRefressListener) {
        this.onRefressListener = onRefressListener;
    }

    @Override
    public void bindView(View view) {
        toolBar=view.findViewById(R.id.toolBar);
        btn_finish=view.findViewById(R.id.btn_finish);
        btn_settlement=view.findViewById(R.id.btn_settlement);
        ymRecyclerView=view.findViewById(R.id.order_recycler);
        manager=new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());
        orderDetailsAdapter=new ShopOrderDetailsAdapter(appContext,getChildFragmentManager());
        orderDetailsAdapter.setUserId(fragmentPref.getUid());
        // Routes the adapter's item events into onAction below, which is where both buttons get
        // configured.
        orderDetailsAdapter.setOnAdapterAction(this);
        ymRecyclerView.setAdapter(orderDetailsAdapter);
        btn_finish.setOnClickListener(this);
        btn_settlement.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        getMyProfile();
        questDetail();
    }

    /**
     * 更新个人信息，商家身份
     */
    private void getMyProfile() {
        ShopYiWoBean.initUserInfo(appContext, new OnViewCallBack<ShopYiWoBean>() {
            @Override
            public void onCall(ShopYiWoBean bean) {

            }
        });
    }

    /**
     * 任务详情
     */
    private void questDetail() {
        if (orderDetailsAdapter != null) {
            // Clearing first keeps the adapter at one item when the detail is reloaded after a
            // status change.
            orderDetailsAdapter.clear();
        }
        RequestParams params = RequestParams.init()
                .add("quest_id", questId);
        OkHttpUtil.postData(appContext, UrlsUtil.url_quest_QuestDetail, params, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                if (TextUtils.isEmpty(result)) return;
                JSONObject json = JsonParseUtils.getJSONObject(result);
                // A missing res, an empty body or a failed parse leaves the list empty and shows
                // no message.
                if (json.has("res")) {
                    JSONObject jsonObject = JsonParseUtils.getJSONObject(json, "res");
                    JsonParseUtils.getInstance().parseJson2(jsonObject, OrderDetailsBean.class, new JsonParseUtils.OnJsonParseCallBack2<OrderDetailsBean>() {
                        @Override
                        public void onSuccess(OrderDetailsBean bean) {
                            // Kept as the latest detail; the adapter receives the same bean as its
                            // only item.
                            mOrderDetailsBean=bean;
                            if (orderDetailsAdapter != null) {
                                orderDetailsAdapter.add(bean);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            }

            @Override
            public void fail(int errCode) {

            }
        });
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_ym_order_details;
    }

    /**
     * 设置任务状态为完成
     */
    private void setQuestComplete(final TextView tv, final DialogFragment dialogFragment, ActionTypeEnum action) {
        // The dialog's own button shows a jumping "submitting" label and is made unclickable, so
        // the request cannot be sent twice.
        tv.setText("正在提交");
        tv.setClickable(false);
        final JumpingBeans jumpingBeans = JumpingBeans.with(tv).makeTextJump(0, tv.getText().toString().length())
                .setIsWave(true)
                .setLoopDuration(1000)
                .build();
        // A SURE answer from the dialog sends stat 2; any other answer sends 3.
        int stat = 2;
        if (action == ActionTypeEnum.SURE) {
            stat = 2;
        } else {
            stat = 3;
        }
        RequestParams params = RequestParams.init()
                .add("quest_id", questId)
                .add("stat", stat);
        OkHttpUtil.postData(appContext, ShopUrls.url_quest_SetQuestComplete, params, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                // On success the dialog closes and questDetail reloads the order, which runs
                // onAction again and resets both buttons.
                if (jumpingBeans != null) {
                    tv.setText("已提交");
                    jumpingBeans.stopJumping();
                    dialogFragment.dismiss();
                    questDetail();
                }
                ToastUtil.showToast(appContext,"确认成功");
            }

            @Override
            public void fail(int errCode) {
                if (jumpingBeans != null) {
                    // On failure the button becomes clickable again with a retry label, and the
                    // dialog stays open.
                    tv.setClickable(true);
                    tv.setText("提交失败，请重试");
                    jumpingBeans.stopJumping();
                }
            }
        });
    }

    @Override
    public void onAction(ActionTypeEnum action, OrderDetailsBean bean, int position) {
        switch (action) {
            case OPEN_URL:
                FragmentHelper.startFragment(this, WebFragment.newInstance(bean.getShare_url()));
                break;
            case ITEM_EVENT:
                clickType = 0;
                // Confirmed orders get the confirm-completion role and unconfirmed ones with stat
                // 0, 1 or 2 get the cancel role; otherwise clickType stays 0 so taps are ignored,
                // while the button keeps whatever it showed before.
                if (bean.getConfimed() == 1) {  //是否已确认，0-代表未确认，1-代表已确认
                    clickType = 1;
                    btn_finish.setVisibility(View.VISIBLE);
                    btn_finish.setText("确认订单完成");
                    btn_finish.setTextColor(Color.parseColor("#333333"));
                    btn_finish.setBackgroundResource(R.drawable.selector_btn_yellow8);

                } else {
                    int stat = bean.getStat();
                    if (stat == 0 || stat == 1 || stat == 2) {
                        clickType = 2;
                        btn_finish.setVisibility(View.VISIBLE);
                        btn_finish.setText("取消订单");
                        btn_finish.setTextColor(Color.parseColor("#666666"));
                        btn_finish.setBackgroundColor(Color.parseColor("#E9E9E9"));
                    }
                }
                //根据订单状态判断是否把申请结算按钮放出来
                int stat = bean.getStat();
                int questType = bean.getQuest_type();
                int commissionType = bean.getCommission_type();
                // Hidden first so every reload re-evaluates it. Example: stat 3 with quest_type 2
                // and commission_type 2 shows it; stat 3 with quest_type 2 and commission_type 1
                // keeps it hidden.
                btn_settlement.setVisibility(View.GONE);
                if(stat==3||stat==4){
                    if(questType==1||commissionType==2){
                        btn_settlement.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, before the two buttons here are checked.
        super.onClick(v);
        if(v.equals(btn_finish)){
            if(clickType==0){   //先不点击
            }else if(clickType==2){
                // The cancel dialog is opened with only the activity; neither the quest id nor
                // this fragment is passed to it.
                ShopCancelOrderDialog.open(_mActivity);
            }else if(clickType==1){
                ConfirmDialog2.open(_mActivity, "已完成", "未完成", "该订单是否确认完成?", null, true, true, new OnConfirmEvent() {
                    @Override
                    public void onConfirm(ActionTypeEnum action, TextView tv, DialogFragment dialogFragment) {
                        // The dialog passes its pressed action and button so setQuestComplete can
                        // animate that button and later close the dialog.
                        setQuestComplete(tv, dialogFragment, action);
                    }
                });
            }
        }else if(v.equals(btn_settlement)){
            FragmentHelper.startFragment(this, SettlementMainFragment.newInstance());
        }
    }
}
