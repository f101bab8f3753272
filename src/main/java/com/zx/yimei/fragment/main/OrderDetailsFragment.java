/*
 * Shows one quest order as a single-row list and drives the actions a user can take on it:
 * collect, uncollect, sign up, cancel, get a link, go to settlement, and upload proof. On load it
 * fetches the user's profile and the quest detail for questId. The detail bean is added to the
 * adapter, which reports events back through onAction. For ITEM_EVENT, onAction works out from the
 * order's stat, quest_type and commission_type what the bottom button says and stores that choice
 * in clickType. onClick then reads clickType, so a tap does whatever the last ITEM_EVENT set up.
 * Network results update the bean, redraw its row, and show a toast.
 */
package com.zx.yimei.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.filter.GifSizeFilter;
import com.zx.utils.base.ListUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.OrderDetailsAdapter;
import com.zx.yimei.bean.OrderBean;
import com.zx.yimei.bean.OrderDetailsBean;
import com.zx.yimei.bean.YiWoBean;
import com.zx.yimei.fragment.base.BasePermissionViewFragment;
import com.zx.yimei.fragment.common.SettlementMainFragment;
import com.zx.yimei.fragment.common.WebFragment;
import com.zx.yimei.fragment.dialog.ConfirmDialog;
import com.zx.yimei.fragment.dialog.GetLinkDialog;
import com.zx.yimei.fragment.dialog.UploadFileDialog;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.listener.OnConfirmListener;
import com.zx.yimei.listener.OnRefressListener;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.view.NormalToolBar;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every server call here sends only questId, so the fragment must get its id from newInstance or
 * orderDetails before it loads data.
 */
public class OrderDetailsFragment extends BasePermissionViewFragment implements OnAdapterAction<OrderDetailsBean> {
    private NormalToolBar toolBar;
    private RecyclerView ymRecyclerView;
    private LinearLayoutManager manager;
    private OrderDetailsAdapter orderDetailsAdapter;
    private int questId;
    private Button btn_finish, btn_settlement;
    /**
     * clickType maps the finish button to an action in onClick: 0 does nothing, 1 picks files for
     * proof, 2 cancels the order, and 3 or 4 gets a link. It is reset to 0 on each ITEM_EVENT.
     */
    private int clickType, questType;

    public static OrderDetailsFragment newInstance(int questId) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        fragment.setQuestId(questId);
        return fragment;
    }

    public void setQuestId(int questId) {
        this.questId = questId;
    }

    /**
     * Marks the view as the user's own order and keeps a listener. The listener is told true only
     * after a cancel succeeds, just before this fragment pops.
     */
    public static OrderDetailsFragment orderDetails(int questId, OnRefressListener<Boolean> onRefressListener) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        fragment.setQuestId(questId);
        fragment.setMyOrder(true);
        fragment.setOnRefressListener(onRefressListener);
        return fragment;
    }

    /**
     * Read only in bindView, where it is handed to the adapter, so setMyOrder has to run before
     * the view is bound.
     */
    protected boolean isMyOrder;

    public void setMyOrder(boolean myOrder) {
        isMyOrder = myOrder;
    }

    private OnRefressListener<Boolean> onRefressListener;

    public void setOnRefressListener(OnRefressListener<Boolean> onRefressListener) {
        this.onRefressListener = onRefressListener;
    }

    @Override
    public void bindView(View view) {
        toolBar = view.findViewById(R.id.toolBar);
        btn_finish = view.findViewById(R.id.btn_finish);
        btn_settlement = view.findViewById(R.id.btn_settlement);
        ymRecyclerView = view.findViewById(R.id.order_recycler);
        manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the uid stored in fragmentPref at bind time. getMyProfile writes a
        // fresh uid there later, and the adapter is not told again.
        orderDetailsAdapter = new OrderDetailsAdapter(appContext, getChildFragmentManager(), isMyOrder);
        orderDetailsAdapter.setUserId(fragmentPref.getUid());
        orderDetailsAdapter.setOnAdapterAction(this);
        ymRecyclerView.setAdapter(orderDetailsAdapter);
        btn_finish.setOnClickListener(this);
        btn_settlement.setOnClickListener(this);
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_ym_order_details;
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void initDatasNoPermission() {
        // Both requests are started here and neither waits for the other. verfyStatus and the
        // stored uid may still hold earlier values when the detail arrives or the user taps.
        getMyProfile();
        questDetail();
    }

    @Override
    public String[] permissionArray() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Verification state of the current user, read by ACCEPT_ORDER. It starts at 0, which routes a
     * sign-up to the verification screen until the profile reply sets it.
     */
    protected int verfyStatus;

    /**
     * Caches the uid and taobao relation in fragmentPref for onClick and for the proof lookup.
     * verfyStatus changes only when the profile has a hongren part, so otherwise it keeps its old
     * value.
     */
    private void getMyProfile() {
        YiWoBean.initUserInfo(appContext, new OnViewCallBack<YiWoBean>() {
            @Override
            public void onCall(YiWoBean bean) {
                fragmentPref.setUid(bean.getUid());
                fragmentPref.setTaobaoRelation(bean.getTaobao_relation());
                if (bean.getHongren() != null) {
                    verfyStatus = bean.getHongren().getVerfy_status();
                }
            }
        });
    }

    /**
     * Set only once the detail parses. onClick checks it is non-null before opening the link
     * dialog, so a link tap before the detail loads does nothing.
     */
    OrderDetailsBean mOrderDetailsBean;

    private void questDetail() {
        RequestParams params = RequestParams.init()
                .add("quest_id", questId);
        OkHttpUtil.postData(appContext, UrlsUtil.url_quest_QuestDetail, params, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                // An empty reply, a reply without "res", a parse failure and a network failure all
                // leave the screen unchanged, with no toast.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                if (jsonObject.has("res")) {
                    JSONObject json = JsonParseUtils.getJSONObject(jsonObject, "res");
                    JsonParseUtils.getInstance().parseJson2(json, OrderDetailsBean.class, new JsonParseUtils.OnJsonParseCallBack2<OrderDetailsBean>() {
                        @Override
                        public void onSuccess(OrderDetailsBean bean) {
                            mOrderDetailsBean = bean;
                            if (orderDetailsAdapter != null) {
                                // The bean is added, not set, so each successful detail reply adds
                                // one more row to the adapter.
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
            public void fail(int errorCode) {
            }
        });
    }

    /**
     * On success the passed bean is marked collected and redrawn at pos. The toast is shown even
     * when the adapter is null.
     */
    private void collectOrder(ActionTypeEnum typeEnum, final OrderDetailsBean obj, int pos) {
        RequestParams params = RequestParams.init()
                .add("quest_id", questId);
        OkHttpUtil.postData(appContext, UrlsUtil.url_quest_CollectQuest, params, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                if (orderDetailsAdapter != null) {
                    // The bean's flag is changed before set(), so the redraw shows the new state
                    // rather than the old one.
                    obj.setIfcollect(1);
                    orderDetailsAdapter.set(typeEnum, obj, pos);
                }
                ToastUtil.showToast(appContext, "收藏成功");
            }

            @Override
            public void fail(int errorCode) {
                ToastUtil.showToast(appContext, "收藏失败");
            }
        });
    }

    private void unCollectOrder(ActionTypeEnum typeEnum, final OrderDetailsBean obj, int pos) {
        RequestParams params = RequestParams.init()
                .add("quest_id", questId);
        OkHttpUtil.postData(appContext, UrlsUtil.url_quest_UnCollectQuest, params, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                if (orderDetailsAdapter != null) {
                    obj.setIfcollect(0);
                    orderDetailsAdapter.set(typeEnum, obj, pos);
                }
                ToastUtil.showToast(appContext, "取消收藏成功");
            }

            @Override
            public void fail(int errorCode) {
                ToastUtil.showToast(appContext, "取消收藏失败");
            }
        });
    }

    /**
     * A successful HTTP reply can still be a refusal. Only accept_result == 1 marks the bean
     * accepted; any other value shows the server's fail_info text.
     */
    private void acceptOrder(ActionTypeEnum typeEnum, final OrderDetailsBean obj, int pos) {
        RequestParams params = RequestParams.init()
                .add("quest_id", questId);
        OkHttpUtil.postData(appContext, UrlsUtil.url_quest_AcceptQuest, params, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                if (jsonObject.has("res")) {
                    JSONObject json = JsonParseUtils.getJSONObject(jsonObject, "res");
                    int accept_result = JsonParseUtils.getInt(json, "accept_result");
                    String fail_info = JsonParseUtils.getString(json, "fail_info");
                    if (accept_result == 1) {
                        if (orderDetailsAdapter != null) {
                            obj.setIfaccepted(1);
                            orderDetailsAdapter.set(typeEnum, obj, pos);
                        }
                        ToastUtil.showToast(appContext, "报名成功");
                    } else {
                        // This also runs when "res" has an accept_result that is not 1, for
                        // example 0, and the user sees whatever fail_info holds.
                        ToastUtil.showToast(appContext, fail_info);
                    }
                }
            }

            @Override
            public void fail(int errorCode) {
                ToastUtil.showToast(appContext, "报名失败");
            }
        });
    }

    /**
     * Cancels through the user-info endpoint. On success it notifies the opener before popping, so
     * a list behind this screen can reload.
     */
    private void cancelOrder() {
        RequestParams params = RequestParams.init()
                .add("quest_id", questId);
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_CancelQuest, params, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                ToastUtil.showToast(appContext, "取消订单成功");
                if (onRefressListener != null) {
                    onRefressListener.onRefress(true);
                }
                pop();
            }

            @Override
            public void fail(int errorCode) {
                ToastUtil.showToast(appContext, "取消订单失败");
            }
        });
    }

    /**
     * Only the OK path does anything. Dismissing the dialog leaves the order untouched.
     */
    private void cancelOrderDialog() {
        ConfirmDialog.open(_mActivity, "提示", "你是否确定取消订单?", new OnConfirmListener() {
            @Override
            public void isOk(int num) {
                cancelOrder();
            }

            @Override
            public void isCancel() {

            }
        });
    }

    /**
     * Sends the uploaded file list joined into one credential parameter by ListUtil, then leaves
     * the screen on success.
     */
    private void credential(List<String> list) {
        RequestParams params = RequestParams.init()
                .add("quest_id", questId)
                .add("credential", ListUtil.getStringFromList(list));
        OkHttpUtil.postData(appContext, UrlsUtil.url_quest_SetQuestCredential, params, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                ToastUtil.showToast(appContext, "提交任务凭据成功");
                pop();
            }

            @Override
            public void fail(int errorCode) {
                ToastUtil.showToast(appContext, "提交任务凭据失败");
            }
        });
    }

    @Override
    public void onAction(ActionTypeEnum typeEnum, OrderDetailsBean obj, int pos) {
        // ITEM_EVENT only sets up the bottom buttons and clickType. Every other event acts at once
        // on the bean and position the adapter supplied.
        switch (typeEnum) {
            case ITEM_EVENT:
                clickType = 0;
                // Default colours and background apply to any stat that sets a label without
                // overriding them. stateResour wins over stateColor, and stateColor is used only
                // when stateResour is -1.
                boolean isSee = true;
                // the settlement button is only shown for stat 3/4 orders with a link
                boolean isSettlementSee = false;
                int stat = obj.getStat();
                int questType = obj.getQuest_type();
                int commission_type = obj.getCommission_type();
                // While this stays empty, btn_finish is left exactly as it was: visibility, text
                // and colours. So stat 0, 2 and 6 change only clickType (to 0) and the settlement
                // button.
                String btn_finish_text = "";
                int textColor = Color.parseColor("#333333");
                int stateColor = -1;
                int stateResour = R.drawable.selector_btn_yellow8;
                switch (stat) {
                    case 0:
                        break;
                    case 1:
                        clickType = 2;
                        // Setting stateResour to -1 makes the grey stateColor the background
                        // instead of the yellow selector.
                        stateResour = -1;
                        btn_finish_text = "取消订单";
                        textColor = Color.parseColor("#666666");
                        stateColor = Color.parseColor("#E9E9E9");
                        break;
                    case 2:
                        break;
                    case 3:
                    case 4:
                        // Hidden unless a link label is chosen. For example, stat 3 with
                        // quest_type 2 and commission_type 2 gives clickType 3, the label "获取分佣链接"
                        // and a visible button. Stat 4 with quest_type 5 sets no label, so
                        // btn_finish is not updated at all.
                        isSee = false;
                        if (questType == 2 || questType == 3 || questType == 6) {
                            if (commission_type == 2) {
                                clickType = 3;
                                btn_finish_text = "获取分佣链接";
                                isSee = true;
                            }
                        } else if (questType == 1) {
                            clickType = 4;
                            btn_finish_text = "获取种草链接";
                            isSee = true;
                        }
                        // stateColor is reset in both branches, but stateResour still holds the
                        // yellow selector here, so that background is the one applied.
                        if (questType == 1 || commission_type == 2) {
                            stateColor = -1;
                            isSettlementSee = true;
                        } else {
                            stateColor = -1;
                        }
                        break;
                    case 5:
                        // clickType is 1 for every stat 5 order, even when no label is set. A tap
                        // on the button still opens the picker in that case.
                        clickType = 1;
                        if (questType == 2 && commission_type == 2) {
                            List<OrderBean.HonglistBean> honglist = obj.getHonglist();
                            boolean credential = false;
                            // Finds the first honglist entry whose uid matches the stored uid. If
                            // that entry has a non-empty credential, or no entry matches
                            // (credential stays false), the outcome differs: a matching entry with
                            // credential "a.jpg" sets no label, while a matching entry with an
                            // empty credential, or no match, sets the label "提交凭证".
                            if (honglist != null && !honglist.isEmpty()) {
                                for (int i = 0; i < honglist.size(); i++) {
                                    OrderBean.HonglistBean hongBean = honglist.get(i);
                                    if (hongBean.getUid() == fragmentPref.getUid()) {
                                        credential = !TextUtils.isEmpty(hongBean.getCredential());
                                        break;
                                    }
                                }
                            }
                            if (!credential) {
                                btn_finish_text = "提交凭证";
                            }
                        }
                        break;
                    case 6:
                        break;
                }
                if (!TextUtils.isEmpty(btn_finish_text)) {
                    btn_finish.setVisibility(isSee ? View.VISIBLE : View.GONE);
                    btn_finish.setText(btn_finish_text);
                    btn_finish.setTextColor(textColor);
                    if (stateResour != -1) {
                        btn_finish.setBackgroundResource(stateResour);
                    } else if (stateColor != -1) {
                        btn_finish.setBackgroundColor(stateColor);
                    }
                }
                btn_settlement.setVisibility(isSettlementSee ? View.VISIBLE : View.GONE);
                break;
            case OPEN_URL:
                FragmentHelper.startFragment(this, WebFragment.newInstance(obj.getShare_url()));
                break;
            case COLLECT:
                collectOrder(typeEnum, obj, pos);
                break;
            case UNCOLLECT:
                unCollectOrder(typeEnum, obj, pos);
                break;
            case ACCEPT_ORDER:
                // Values 0 and 2 send the user to verification, 1 signs up, and 4 asks them to
                // wait. Value 3, and any value not listed, does nothing.
                switch (verfyStatus) {
                    case 0:
                    case 2:
                        ToastUtil.showToast(appContext, "请先进行红人认证");
                        FragmentHelper.startFragment(this, HongRenIdentificationFragment.newInstance());
                        break;
                    case 1:
                        acceptOrder(typeEnum, obj, pos);
                        break;
                    case 3:
                        break;
                    case 4:
                        ToastUtil.showToast(appContext, "请等待红人认证审核通过");
                        break;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same code is passed to forResult in onClick.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            // The selected local paths are uploaded with the stored auth token. The callback's
            // list is then submitted as the proof for this quest.
            UploadFileDialog.open(_mActivity, Matisse.obtainPathResult(data), fragmentPref.getAuth(), new UploadFileDialog.OnUploadCallBack() {
                @Override
                public void onUploadCall(List<String> list, Map<String, String> error) {
                    credential(list);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The action comes from clickType as set by the latest ITEM_EVENT, not from the button's
        // current text.
        if (view.equals(btn_finish)) {
            switch (clickType) {
                case 0:
                    break;
                case 1:
                    //选择上传凭证
                    Matisse.from(this)
                            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.MP4, MimeType.MPEG))
                            .theme(R.style.Matisse_Dracula)
                            .countable(true)
                            .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .maxSelectable(9)
                            .originalEnable(true)
                            .imageEngine(new GlideEngine())
                            .forResult(REQUEST_CODE_CHOOSE);
                    break;
                case 2:
                    //取消订单
                    cancelOrderDialog();
                    break;
                case 3:
                case 4:
                    // Both link types need a bound taobao account (relation 1). Otherwise a web
                    // page opens with the current uid formatted into the binding URL.
                    if (fragmentPref.getTaobaoRelation() == 1) {
                        if (mOrderDetailsBean != null) {
                            // Only questId is passed; the cached bean serves only as a sign that
                            // the detail has loaded.
                            GetLinkDialog.open(_mActivity, questId);
                        }
                    } else {
                        FragmentHelper.startFragment(this, WebFragment.newInstance("绑定淘宝账号", String.format(UrlsUtil.url_quest_TbJump, fragmentPref.getUid())));
                    }
                    break;
            }
        } else if (view.equals(btn_settlement)) {
            // Opened regardless of clickType. Its visibility is the only gate, and ITEM_EVENT sets
            // that.
            FragmentHelper.startFragment(this, SettlementMainFragment.newInstance());
        }
    }
}
