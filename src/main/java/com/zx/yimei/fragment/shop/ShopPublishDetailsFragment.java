/*
 * Abstract merchant form for publishing a task: it collects the fields into one ShopPublishBean,
 * submits it, and when a commission must be prepaid, takes the payment through Alipay or WeChat.
 * bindView wires the direct children of full_screen to the text and check listeners and attaches
 * click targets. Each edit, toggle or click copies view state into mShopPublishBean and refreshes
 * the two publish buttons. A submit runs onValidText, posts the bean, then either closes the page
 * or opens the pay dialog. Payment stores questId and payType, and results come back through
 * mHandler (Alipay) or questDetail on visibility (WeChat); failures delete the order and reset the
 * buttons.
 */
package com.zx.yimei.fragment.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.filter.GifSizeFilter;
import com.zhihu.matisse.internal.ui.ClipPictureActivity;
import com.zx.utils.base.DateUtils;
import com.zx.utils.base.MoneyValueFilter;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.ShopUrls;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.YiMeiApp;
import com.zx.yimei.bean.OrderDetailsBean;
import com.zx.yimei.bean.PayResult;
import com.zx.yimei.bean.ShopYiWoBean;
import com.zx.yimei.bean.shop.ShopPayInfo;
import com.zx.yimei.bean.shop.ShopPublishBean;
import com.zx.yimei.fragment.base.BasePermissionViewFragment;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.fragment.base.dialog.NiceDialog;
import com.zx.yimei.fragment.common.ShowImageFragment;
import com.zx.yimei.fragment.dialog.ConfirmDialog;
import com.zx.yimei.fragment.dialog.TagDialog;
import com.zx.yimei.fragment.dialog.UploadFileDialog;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.AppFitterHelper;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.listener.OnConfirmListener;
import com.zx.yimei.listener.OnValidTextListener;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.listener.ViewConvertListener;
import com.zx.yimei.view.DateSelectUi;
import com.zx.yimei.view.NormalToolBar;
import com.zx.yimei.view.TextCanRemoveView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply the layout; setQuestType must be called before initDatasNoPermission, because
 * that method reads quest_type for the title and the bean.
 */
public abstract class ShopPublishDetailsFragment extends BasePermissionViewFragment implements OnAdapterAction<ShopPublishBean>, TextWatcher, CompoundButton.OnCheckedChangeListener, OnValidTextListener, OnViewCallBack<String>, TextCanRemoveView.OnRemoveListener {
    protected ConstraintLayout full_screen;
    protected NormalToolBar toolBar;
    protected AppCompatTextView tv_publish, tv_speed_publish;
    protected EditText edit_title, edit_action, edit_hongren_require, edit_chunyongjin, edit_percent, edit_link;
    protected TextView tv_title, tv_time, tv_start_time, tv_end_time, tv_pub_time, tv_tag_desc, tv_person_count, tv_shop_cover;
    protected CheckBox cb_percent, cb_chunyongjin, cb_other;
    protected ImageView image_minus, image_addtion, image_pub_time, image_add_tag, image_add_shop_cover, image_shop_cover;
    protected String startTime, endTime, pubTime;
    protected LinearLayout layout_interest;
    protected DateSelectUi mDateSelectUi, pubDateSelectUi;
    protected boolean isStartDate;
    protected HorizontalScrollView scroll_layout;
    /**
     * Selected interest tags, kept free of duplicates by onCall; each entry has a matching view in
     * layout_interest, which is why onRemoveView can remove by text.
     */
    List<String> tagList = new ArrayList<>();
    protected int quest_type;
    /**
     * The single mutable model that every listener writes into; its isNull() decides whether the
     * publish buttons are activated, and post() submits it.
     */
    protected ShopPublishBean mShopPublishBean = new ShopPublishBean();
    /**
     * Set on a submit click; while true, quitToast refuses to leave the page.
     */
    private boolean isPublish;
    /**
     * Created and registered once in initDatasNoPermission and used by beginPayQuestApp to send
     * WeChat pay requests.
     */
    private IWXAPI api;
    /**
     * Order id of a payment in progress; it is set only after the payment request returns pay
     * info. 0 means no pending order, and questDetail and deleteOrder then do nothing.
     */
    private int questId;
    /**
     * 2 for Alipay and 3 for WeChat, as chosen in showPayDialog; questDetail polls the server only
     * when this is 3.
     */
    private int payType;
    public void setQuestType(int type) {
        this.quest_type = type;
    }

    @Override
    public void bindView(View rootView) {
        // Only direct children of full_screen are scanned, so an EditText or CheckBox nested
        // inside an inner layout gets no listener from this loop.
        full_screen = rootView.findViewById(R.id.full_screen);
        for (int i = 0; i < full_screen.getChildCount(); i++) {
            View view = full_screen.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).addTextChangedListener(this);
            } else if (view instanceof CheckBox) {
                ((CheckBox) view).setOnCheckedChangeListener(this);
            }
        }
        toolBar = rootView.findViewById(R.id.toolBar);
        tv_publish = rootView.findViewById(R.id.tv_publish);
        tv_speed_publish = rootView.findViewById(R.id.tv_speed_publish);
        tv_title = rootView.findViewById(R.id.tv_title);
        edit_title = rootView.findViewById(R.id.edit_title);
        tv_time = rootView.findViewById(R.id.tv_time);
        tv_start_time = rootView.findViewById(R.id.tv_start_time);
        tv_end_time = rootView.findViewById(R.id.tv_end_time);
        tv_pub_time = rootView.findViewById(R.id.tv_pub_time);
        image_pub_time = rootView.findViewById(R.id.image_pub_time);
        tv_person_count = rootView.findViewById(R.id.tv_person_count);
        image_minus = rootView.findViewById(R.id.image_minus);
        image_addtion = rootView.findViewById(R.id.image_addtion);
        tv_tag_desc = rootView.findViewById(R.id.tv_tag_desc);
        image_add_tag = rootView.findViewById(R.id.image_add_tag);
        scroll_layout = rootView.findViewById(R.id.scroll_layout);
        layout_interest = rootView.findViewById(R.id.layout_interest);
        tv_shop_cover = rootView.findViewById(R.id.tv_shop_cover);
        image_add_shop_cover = rootView.findViewById(R.id.image_add_shop_cover);
        image_shop_cover = rootView.findViewById(R.id.image_shop_cover);
        edit_action = rootView.findViewById(R.id.edit_action);
        edit_hongren_require = rootView.findViewById(R.id.edit_hongren_require);
        cb_chunyongjin = rootView.findViewById(R.id.cb_chunyongjin);
        edit_chunyongjin = rootView.findViewById(R.id.edit_chunyongjin);
        // In debug builds only, the fixed-commission field is restricted through MoneyValueFilter;
        // otherwise the input settings from the layout stand.
        if (YiMeiApp.isDebug) {
            edit_chunyongjin.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            edit_chunyongjin.setFilters(new InputFilter[]{new MoneyValueFilter()});
        }
        cb_percent = rootView.findViewById(R.id.cb_percent);
        edit_percent = rootView.findViewById(R.id.edit_percent);
        cb_other = rootView.findViewById(R.id.cb_other);
        edit_link = rootView.findViewById(R.id.edit_link);
        // All of these go to this fragment's onClick, which tells them apart by comparing the
        // view.
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        image_pub_time.setOnClickListener(this);
        image_minus.setOnClickListener(this);
        image_addtion.setOnClickListener(this);
        image_add_tag.setOnClickListener(this);
        image_shop_cover.setOnClickListener(this);
        image_add_shop_cover.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        tv_speed_publish.setOnClickListener(this);
        toolBar.getToolBarBtnBack().setOnClickListener(this);

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void initDatasNoPermission() {
        // Builds the toolbar title from quest_type; a type with no case leaves the title empty.
        // Type 6 also relabels the title and time rows.
        StringBuffer buffer = new StringBuffer();
        switch (quest_type) {
            case 1://  红人
                buffer.append("红人种草发布");
                break;
            case 2://模特
                buffer.append("模特订单发布");
                break;
            case 3://代言
                buffer.append("代言订单发布");
                break;
            case 5://普通任务
                buffer.append("任务发布");
                break;
            case 6:
                buffer.append("直播任务发布");
                tv_title.setText("直播订单名称");
                tv_time.setText("直播时间");
                break;
        }
        mShopPublishBean.setQuest_type(quest_type);
        toolBar.getToolBarTvTitle().setText(String.format("%s", buffer));

        String initStartDate = DateUtils.getNowDate("yyyy-MM-dd");
        // The start/end picker's range runs from today's date to whatever DateUtils.getTime(1, 3)
        // returns.
        String initEndDate = DateUtils.getTime(1, 3);
        // One picker serves both the start and end fields: onClick sets isStartDate before showing
        // it, and the handler writes to the matching field. For example, tapping tv_end_time sets
        // isStartDate to false, so the chosen date goes to endTime and end_tm.
        mDateSelectUi = new DateSelectUi(_mActivity, initStartDate, initEndDate, new DateSelectUi.ResultHandler() {
            @Override
            public void handle(String time, long tm) {
                if (isStartDate) {//开始时间
                    startTime = time;
                    mShopPublishBean.setBegin_tm(tm);
                    tv_start_time.setText(String.format("%s", time));
                } else {
                    endTime = time;
                    mShopPublishBean.setEnd_tm(tm);
                    tv_end_time.setText(String.format("%s", time));
                }
            }
        });
        mDateSelectUi.setMaxTextSize(64);
        mDateSelectUi.setIsLoop(false);

        // The null guard keeps the WeChat API from being created and registered twice if this
        // method runs again.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(_mActivity, null);
            api.registerApp(UrlsUtil.WxAppId);
        }
        // Loads the merchant profile asynchronously into mShopYiWoBean; until it arrives,
        // onValidText skips the quick-publish verification checks.
        initUserInfo();

    }

    @Override
    public String[] permissionArray() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the page becomes visible again, a pending WeChat payment is checked against
        // the server.
        questDetail();
    }

    protected ShopYiWoBean mShopYiWoBean;

    /**
     * Runs only for a pending WeChat payment (questId set and payType 3). payed 1 clears the
     * payment state and closes the page, and payed 0 deletes the order. Any other value, or
     * onFail, leaves the state as it is, so the next visibility triggers the check again.
     */
    public void questDetail() {
        if (questId == 0 || payType != 3) {
            return;
        }
        OrderDetailsBean.questDetail(appContext, questId, new JsonParseUtils.OnJsonParseCallBack2<OrderDetailsBean>() {
            @Override
            public void onSuccess(OrderDetailsBean bean) {
                if (bean.getPayed() == 1) {
                    // Cleared before pop so that a later onSupportVisible does not query the same
                    // order again.
                    questId = 0;
                    payType = 0;
                    isPublish = false;
                    pop();
                } else if (bean.getPayed() == 0) { // 失败了
                    deleteOrder(questId);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The callback only stores the result; nothing here waits for it.
     */
    private void initUserInfo() {
        ShopYiWoBean.initUserInfo(appContext, new OnViewCallBack<ShopYiWoBean>() {
            @Override
            public void onCall(ShopYiWoBean viewBean) {
                mShopYiWoBean = viewBean;
            }
        });
    }

    /**
     * The activated state of both publish buttons follows mShopPublishBean.isNull() at call time.
     * It is re-run after every edit, toggle, click and cover upload.
     */
    private void publishViewStatus(boolean isNull) {
        if (mShopPublishBean.isNull()) {
            tv_publish.setActivated(false);
            tv_speed_publish.setActivated(false);
        } else {
            tv_publish.setActivated(true);
            tv_speed_publish.setActivated(true);
        }
    }

    /**
     * The parameter shadows the field. With id 0 nothing is sent and the buttons are not reset.
     * Otherwise recoveryStatus runs whether the delete succeeds or fails, so the form always
     * becomes usable again.
     */
    private void deleteOrder(int questId) {
        if (questId == 0) {
            return;
        }
        RequestParams params = RequestParams.init()
                .add("quest_id", questId);
        OkHttpUtil.postData(appContext, ShopUrls.url_quest_DelQuest, params, new OkHttpCallBack() {
            @Override
            public void success(String data) {
                recoveryStatus();
            }

            @Override
            public void fail(int status) {
                recoveryStatus();
            }
        });
    }


    /**
     * Clears the pending payment and isPublish, then restores the labels, clickability and
     * activation of both buttons so the form can be submitted again.
     */
    private void recoveryStatus() {
        questId = 0;
        payType = 0;
        isPublish = false;
        tv_publish.setText("发布");
        tv_speed_publish.setText("极速发布");
        tv_publish.setClickable(true);
        tv_speed_publish.setClickable(true);
        tv_publish.setActivated(true);
        tv_speed_publish.setActivated(true);
    }


    @Override
    public void onCall(String tag) {
        // Linear scan for an equal tag; a duplicate is ignored but setTags still runs below.
        boolean isAdd = false;
        for (String listTag : tagList) {
            if (listTag.equals(tag)) {
                isAdd = true;
                break;
            }
        }
        if (!isAdd) {
            tagList.add(tag);
            tv_tag_desc.setVisibility(View.INVISIBLE);
            scroll_layout.setVisibility(View.VISIBLE);
            layout_interest.setVisibility(View.VISIBLE);
            TextCanRemoveView tagView = new TextCanRemoveView(_mActivity);
            tagView.setRemark(tag);
            tagView.getIbtnRemove().setVisibility(View.GONE);
            tagView.getTvRemark().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tagView.getTvRemark().setTextColor(Color.parseColor("#FED85D"));
            tagView.getTvRemark().setBackgroundResource(R.drawable.selector_white_radius_5);
            // Every tag view is given position 0; onRemoveView ignores the position and removes
            // the tag by its text.
            tagView.setOnRemoveListener(this, 0);
            layout_interest.addView(tagView);
            // The add button is hidden once five tag views exist. For example, adding the fifth
            // tag makes the child count 5 and hides image_add_tag.
            if (layout_interest.getChildCount() == 5) {
                image_add_tag.setVisibility(View.GONE);
            } else {
                image_add_tag.setVisibility(View.VISIBLE);
            }
        }
        mShopPublishBean.setTags(tagList);
    }

    @Override
    public void onRemoveView(TextCanRemoveView tagView, int position) {
        // Removes the first equal string, which is the only one because onCall rejects duplicates.
        tagList.remove(tagView.getRemark());
        layout_interest.removeView(tagView);
        // With no tags left, the hint text returns and the tag row is hidden.
        if (layout_interest.getChildCount() == 0) {
            tv_tag_desc.setVisibility(View.VISIBLE);
            layout_interest.setVisibility(View.GONE);
            scroll_layout.setVisibility(View.GONE);
        }
        if (layout_interest.getChildCount() < 5) {
            image_add_tag.setVisibility(View.VISIBLE);
        }
        mShopPublishBean.setTags(tagList);
    }

    /**
     * Pay-way dialog for an order that post() has already created. Cancelling deletes that order,
     * and paying hands the raw total to beginPayQuestApp.
     */
    public void showPayDialog(int questId) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_select_pay_way)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(BaseNiceDialog.ViewHolder holder, BaseNiceDialog dialog) {
                        holder.getView(R.id.tv_ljb_desc).setVisibility(View.GONE);
                        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
                        ImageView image_wxpay = (ImageView) holder.getView(R.id.image_wxpay);
                        ImageView image_alipay = (ImageView) holder.getView(R.id.image_alipay);
                        TextView tv_cancel = (TextView) holder.getView(R.id.tv_cancel);
                        tv_cancel.setVisibility(View.VISIBLE);
                        // Commission is stored as the typed amount ×100 (see afterTextChanged), so
                        // the total is divided by 100 only for display. For example, 3 people ×
                        // 1500 gives t = 4500, shown as 45.0, and 4500 is sent as money.
                        float t = mShopPublishBean.getNeed_person() * mShopPublishBean.getCommission();
                        AppFitterHelper.setMoneyText(tv_money, true, String.valueOf(t / 100.0f));
                        holder.getView(R.id.wx_pay_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                image_wxpay.setVisibility(View.VISIBLE);
                                image_alipay.setVisibility(View.INVISIBLE);
                            }
                        });
                        holder.getView(R.id.ali_pay_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                image_wxpay.setVisibility(View.INVISIBLE);
                                image_alipay.setVisibility(View.VISIBLE);
                            }
                        });
                        holder.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The method is read from which check icon is visible: WeChat
                                // visible gives 3, and anything else gives 2 (Alipay). If the user
                                // taps neither row, the layout's initial visibility decides.
                                int payType = image_wxpay.getVisibility() == View.VISIBLE ? 3 : 2;
                                beginPayQuestApp(questId, payType, t);
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling removes the order just created, which also resets the
                                // buttons through recoveryStatus.
                                deleteOrder(questId);
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setShowBottom(true)
                .setOutCancel(false)
                .show(getChildFragmentManager());
    }

    /**
     * Requests pay info for the order and launches the matching payment SDK. An empty response or
     * one without "res" does nothing, so the buttons stay as post() left them. A null ShopPayInfo
     * only shows a toast.
     */
    private void beginPayQuestApp(int questId, int pay_type, float money) {
        RequestParams params = RequestParams.init()
                .add("quest_id", questId)
                .add("money", money)
                .add("pay_type", pay_type);
        OkHttpUtil.postData(appContext, ShopUrls.url_userinfo_BeginPayQuestApp, params, new OkHttpCallBack() {
            @Override
            public void success(String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                JSONObject json = JsonParseUtils.getJSONObject(data);
                if (json.has("res")) {
                    JSONObject jres = JsonParseUtils.getJSONObject(json, "res");
                    if (null != jres) {
                        JsonParseUtils.getInstance().parseJson(jres, ShopPayInfo.class, new JsonParseUtils.OnJsonParseCallBack<ShopPayInfo>() {
                            @Override
                            public void onSuccess(ShopPayInfo bean) {
                                if (bean != null) {
                                    // Stored before the SDK is called, so that mHandler and
                                    // questDetail can find the order and delete or confirm it.
                                    payType = pay_type;
                                    ShopPublishDetailsFragment.this.questId = questId;
                                    if (pay_type == 2) {
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                // PayTask.payV2 blocks until the user finishes
                                                // paying, so it runs on a new thread, and its result
                                                // map is posted to mHandler with what = 1.
                                                PayTask aliPay = new PayTask(_mActivity);
                                                Map<String, String> result = aliPay.payV2(bean.getApp_ali().getAlipaystr(), true);
                                                Log.i("msg", result.toString());
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        Thread iThread = new Thread(payRunnable);
                                        iThread.start();
                                    } else if (pay_type == 3 && bean.getApp_wechat() != null) {
                                        PayReq request = new PayReq();
                                        request.appId = bean.getApp_wechat().getAppid();
                                        request.partnerId = bean.getApp_wechat().getPartnerid();
                                        request.prepayId = bean.getApp_wechat().getPrepayid();
                                        request.nonceStr = bean.getApp_wechat().getNoncestr();
                                        request.timeStamp = bean.getApp_wechat().getTimestamp();
                                        request.packageValue = bean.getApp_wechat().getPkg();
                                        request.sign = bean.getApp_wechat().getSign();
                                        api.sendReq(request);
                                    }
                                } else {
                                    ToastUtil.showToast(appContext, "支付失败");
                                }
                            }
                        });
                    }
                }
            }

            // A payment that cannot start deletes the order, as a failed payment does.
            @Override
            public void fail(int status) {
                deleteOrder(questId);
            }
        });
    }

    /**
     * Checks run in this order: required data through isNull(), start not after end, then the
     * quick-publish merchant status. For example, begin_tm 1000 and end_tm 900 show the time toast
     * and return false.
     */
    @Override
    public boolean onValidText(View view) {
        if (mShopPublishBean.isNull()) {
            return false;
        }
        // Reset on every attempt, so a failed quick publish does not leave quest_quick at 1 for a
        // normal one.
        mShopPublishBean.setQuest_quick(0);
        if (mShopPublishBean.getBegin_tm() > mShopPublishBean.getEnd_tm()) {
            ToastUtil.showToast(appContext, "任务开始时间不能大于结束时间");
            return false;
        }
        // Quick publish is checked only once the merchant profile has loaded. verify_stat 3 shows
        // an under-review toast. 0 or 2 opens ShopAssureFragment. Any other value passes.
        if (view.equals(tv_speed_publish) && mShopYiWoBean != null) { // 是否可以极速发布  判断是否验证平台担保商家
            mShopPublishBean.setQuest_quick(1);
            int vs = mShopYiWoBean.getVerify_stat();
            if (vs == 3) {
                ToastUtil.showToast(appContext, "平台担保商家正在审核中，请耐心等待");
                return false;
            }
            if (vs == 0 || vs == 2) {
                ToastUtil.showToast(appContext, "您还不是平台担保商家");
                FragmentHelper.startFragment(this, ShopAssureFragment.newInstance());
                return false;
            }
        }
        return true;
    }

    /**
     * Bound to the looper of the thread that constructed the fragment; it receives the Alipay
     * result so that toasts and pop run there and not on the payment thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(_mActivity, "支付成功");
                        isPublish = false;
                        pop();
                    } else {
                        // 6001 gets its own cancel toast; every non-success result then falls
                        // through to deleteOrder.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showToast(_mActivity, "支付取消");
                        } else {
                            ToastUtil.showToast(_mActivity, "支付失败");
                        }
                        // Deleting the order also runs recoveryStatus, so the form can be
                        // submitted again after a cancelled or failed payment.
                        deleteOrder(questId);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read before dispatch; only the minus and plus branches write it back.
        int personCount = mShopPublishBean.getNeed_person();
        if (v.equals(image_minus)) {
            // Clamped at 0 on the way down; the plus branch has no upper bound.
            personCount -= 1;
            if (personCount < 0) {
                personCount = 0;
            }
            mShopPublishBean.setNeed_person(personCount);
            tv_person_count.setText(String.valueOf(personCount));
        } else if (v.equals(image_addtion)) {
            personCount += 1;
            mShopPublishBean.setNeed_person(personCount);
            tv_person_count.setText(String.valueOf(personCount));
        } else if (v.equals(tv_start_time)) {// 开始时间
            isStartDate = true;
            mDateSelectUi.isZeroHour(true);
            mDateSelectUi.show(DateUtils.getNowDate("yyyy-MM-dd"));
        } else if (v.equals(tv_end_time)) {//结束时间
            isStartDate = false;
            mDateSelectUi.isZeroHour(false);
            mDateSelectUi.show(DateUtils.getNowDate("yyyy-MM-dd"));
        } else if (v.equals(image_pub_time)) {//发布时间
            // The publish time can only be picked once both start and end are set. A new picker is
            // built on each tap, ranging from DateUtils.getTime(1, -3) up to startTime, so it
            // follows the current start date.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                String startDate = DateUtils.getTime(1, -3);
                pubDateSelectUi = new DateSelectUi(_mActivity, startDate, startTime, new DateSelectUi.ResultHandler() {
                    @Override
                    public void handle(String time, long tm) {
                        pubTime = time;
                        mShopPublishBean.setPub_tm(tm);
                        tv_pub_time.setText(String.format("%s", time));
                    }
                });
                pubDateSelectUi.setMaxTextSize(64);
                pubDateSelectUi.setIsLoop(false);
                pubDateSelectUi.isZeroHour(false);
                pubDateSelectUi.show(startTime);
            } else {
                ToastUtil.showToast(appContext, "请先填写任务开始时间和结束时间");
            }
        } else if (v.equals(tv_publish) || v.equals(tv_speed_publish)) {
            // 提交发布
            if (onValidText(v)) {
                // While true, quitToast refuses to leave the page. It is cleared on closing after
                // success, when the submission fails (questId null), or by recoveryStatus.
                isPublish = true;
                // The tapped button is handed to post() along with the bean.
                AppCompatTextView button = v.equals(tv_publish) ? tv_publish : tv_speed_publish;
                mShopPublishBean.post(appContext, button, new OnViewCallBack<Integer>() {
                    @Override
                    public void onCall(Integer questId) {
                        // A null id means the submission failed, so isPublish is cleared and the
                        // page can be left again.
                        if (questId != null) {
                            int commissionType = mShopPublishBean.getCommission_type();
                            boolean isMoreMoney = false;
                            if (commissionType == 1) {
                                float money = mShopPublishBean.getCommission() * mShopPublishBean.getNeed_person();
                                if (money >= 300000)
                                    isMoreMoney = true;
                            }
                            // mid 1 means prepay. A normal publish prepays whenever
                            // commission_type is 1. A quick publish prepays only for type 1 when
                            // the total reaches 300000 (stored as ×100, so 3000 in typed units).
                            // For example, 10 × 20000 = 200000 closes the page on quick publish
                            // but opens the pay dialog on normal publish. Types 2 and 3 never
                            // prepay.
                            int mid = 0;
                            if (v.equals(tv_publish)) {// 正常发布
                                mid = (commissionType != 1) ? 0 : 1;
                            } else {
                                mid = (commissionType != 1 || !isMoreMoney) ? 0 : 1;
                            }
                            if (mid == 0) {
                                isPublish = false;
                                ToastUtil.showToast(appContext, "订单提交成功，请耐心等待审核");
                                pop();
                            } else {
                                showPayDialog(questId);
                            }
                        } else {
                            isPublish = false;
                        }
                    }
                });
            }
        } else if (v.equals(image_add_tag)) {//添加兴趣标签
            // This fragment is the dialog's OnViewCallBack<String>, so a chosen tag arrives in
            // onCall.
            TagDialog.open(_mActivity, this);
        } else if (v.equals(image_add_shop_cover)) {//商品封面图片
            // Picks one JPEG or PNG. REQUEST_CODE_CHOOSE is handled in onActivityResult, which then
            // opens the crop screen.
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .theme(R.style.Matisse_Dracula)
                    .countable(true)
                    .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                    .maxSelectable(1)
                    .originalEnable(true)
                    .imageEngine(new GlideEngine())
                    .forResult(REQUEST_CODE_CHOOSE);
        } else if (v.equals(image_shop_cover)) {
            // The full-screen preview opens only after a cover has been uploaded.
            if (!TextUtils.isEmpty(mShopPublishBean.getThumb())) {
                FragmentHelper.startFragment(this, ShowImageFragment.newInstance(new String[]{mShopPublishBean.getThumb()}));
            }
        } else if (v.equals(toolBar.getToolBarBtnBack())) {
            quitToast();
        }
        // Runs after every click, including the person counter, which changes need_person.
        publishViewStatus(mShopPublishBean.isNull());
    }

    @Override
    public void onAction(ActionTypeEnum actionType, ShopPublishBean viewBean, int position) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        mShopPublishBean.setShare_url(edit_link.getText().toString());
        mShopPublishBean.setQuest_title(edit_title.getText().toString());
        mShopPublishBean.setInfo(edit_action.getText().toString());
        mShopPublishBean.setNeed_other(edit_hongren_require.getText().toString());
        if (mShopPublishBean.getCommission_type() == 1) {
            mShopPublishBean.setCommission_rate(0);
            String yongjinEdit = edit_chunyongjin.getText().toString();
            if (!TextUtils.isEmpty(yongjinEdit)) {
                float yongjin = Float.parseFloat(yongjinEdit);
                mShopPublishBean.setCommission(yongjin * 100);
            }
        } else if (mShopPublishBean.getCommission_type() == 2) {
            mShopPublishBean.setCommission(0);
            String commissionEdit = edit_percent.getText().toString();
            if (!TextUtils.isEmpty(commissionEdit)) {
                int commission = Integer.parseInt(commissionEdit);
                mShopPublishBean.setCommission_rate(commission * 0.01);
            }
        } else if (mShopPublishBean.getCommission_type() == 3) {
            mShopPublishBean.setCommission(0);
            mShopPublishBean.setCommission_rate(0);

        }
        boolean isNull = TextUtils.isEmpty(editable) || mShopPublishBean.isNull();
        publishViewStatus(isNull);
    }

    private void initCommissionType(int type) {
        mShopPublishBean.setCommission_type(type);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(cb_other)) {
            cb_percent.setChecked(false);
            cb_chunyongjin.setChecked(false);
            cb_other.setChecked(isChecked);
            // The "other" option carries no amount, so both the fixed commission and the rate are
            // zeroed.
            initCommissionType(isChecked ? 3 : 0);
            mShopPublishBean.setCommission(0);
            mShopPublishBean.setCommission_rate(0);
        } else if (buttonView.equals(cb_percent)) {
            cb_other.setChecked(false);
            cb_chunyongjin.setChecked(false);
            // Unchecking another box that was on re-enters this listener, and that branch also
            // unchecks this box without a second callback. Re-applying isChecked here restores it.
            // Because this runs after the nested call, the type set below is the one that stays.
            cb_percent.setChecked(isChecked);
            initCommissionType(isChecked ? 2 : 0);
            mShopPublishBean.setCommission(0);
            String commissionEdit = edit_percent.getText().toString();
            if (!TextUtils.isEmpty(commissionEdit)) {
                int commission = Integer.parseInt(commissionEdit);
                mShopPublishBean.setCommission_rate(commission * 0.01);
            }
        } else if (buttonView.equals(cb_chunyongjin)) {
            cb_percent.setChecked(false);
            cb_other.setChecked(false);
            // The fixed-amount type zeroes the rate and, if the field has text, converts it to
            // ×100 units just as afterTextChanged does.
            cb_chunyongjin.setChecked(isChecked);
            initCommissionType(isChecked ? 1 : 0);
            mShopPublishBean.setCommission_rate(0);
            String yongjinEdit = edit_chunyongjin.getText().toString();
            if (!TextUtils.isEmpty(yongjinEdit)) {
                float yongjin = Float.parseFloat(yongjinEdit);
                mShopPublishBean.setCommission(yongjin * 100);
            }
        }
        publishViewStatus(mShopPublishBean.isNull());
    }


    /**
     * REQUEST_CODE_CHOOSE is the picker result and is passed on to cropping.
     * ClipPictureActivity.REQUEST_CODE carries the cropped path in "crop_pic", which is uploaded,
     * and the first returned URL becomes the cover.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            List<String> result = Matisse.obtainPathResult(data);
            // An empty selection starts no crop.
            if (!result.isEmpty()) {
                ClipPictureActivity.startForResult(this, result.get(0), 0);
            }
        } else if (requestCode == ClipPictureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("crop_pic");
                // The cropped file is uploaded with the auth value from fragmentPref; a null data
                // intent skips the upload.
                UploadFileDialog.open(_mActivity, path, fragmentPref.getAuth(), new UploadFileDialog.OnUploadCallBack() {
                    @Override
                    public void onUploadCall(List<String> imgs, Map<String, String> videoMap) {
                        // Only the first returned URL is kept. The preview is shown with rounded
                        // corners, and the button state is refreshed because the bean changed.
                        mShopPublishBean.setThumb(imgs.get(0));
                        image_shop_cover.setVisibility(View.VISIBLE);
                        publishViewStatus(mShopPublishBean.isNull());
                        GlideImgManager.glideLoader(appContext, mShopPublishBean.getThumb(), image_shop_cover, GlideImgManager.ROUND, 0);
                    }
                });
            }
        }
    }

    private void quitToast() {
        // While a submission or payment is in flight the page cannot be left; otherwise leaving
        // needs confirmation, and only OK pops.
        if (isPublish) {
            ToastUtil.showToast(appContext, "发布中，请不要退出当前页面");
        } else {
            ConfirmDialog.open(_mActivity, "提示", "确定退出?", new OnConfirmListener() {
                @Override
                public void isOk(int p) {
                    pop();
                }

                @Override
                public void isCancel() {

                }
            });
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // With more than one back-stack entry the usual exit confirmation applies. As the only
        // entry, the activity is finished directly. Returning true always consumes the back press.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            quitToast();
        } else {
            getActivity().finish();
        }
        return true;
    }


}
