/*
 * Lets a merchant pay a fixed guarantee fee, through Alipay or WeChat Pay, to join the
 * platform-guaranteed seller plan. initDatas sets the title and image, registers the WeChat API
 * once and loads the user profile, whose verify status decides the button's text, visibility and
 * clickability. A click while status is 0 or 2 opens a bottom dialog for picking a channel; its
 * pay button posts the amount in fen and the channel to the server, which replies with payment
 * data for that channel. Alipay runs on a worker thread and reports back through mHandler, which
 * switches the screen to the in-progress state on success; WeChat data is handed to the WeChat app
 * through api.
 */
package com.zx.yimei.fragment.shop;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.ShopUrls;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.bean.PayResult;
import com.zx.yimei.bean.ShopYiWoBean;
import com.zx.yimei.bean.shop.ShopPayInfo;
import com.zx.yimei.fragment.base.BaseRefressFragment;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.fragment.base.dialog.NiceDialog;
import com.zx.yimei.helper.AppFitterHelper;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.listener.ViewConvertListener;
import com.zx.yimei.view.NormalToolBar;

import java.util.Map;

import org.json.JSONObject;

/**
 * 商家安心计划界面
 */
public class ShopAssureFragment extends BaseRefressFragment {

    /**
     * Amount displayed in the pay dialog, in yuan; the payment request sends it in fen.
     */
    private static final int SHOP_ASSURE_PRICE = 1000;
    NormalToolBar toolBar;
    Button btn_submit;
    ImageView image_details;
    /**
     * WeChat API handle, created and registered with the app id on the first initDatas and reused
     * afterwards; it must be set before beginPayBaoApp sends a WeChat payment.
     */
    private IWXAPI api;
    /**
     * 店铺申请状态，0-未申请，1-申请成功，2-申请失败，3-申请中
     */
    private int status;

    public ShopAssureFragment() {
        // Required empty public constructor
    }

    public static ShopAssureFragment newInstance() {
        return new ShopAssureFragment();
    }

    @Override
    public void bindView(View view) {
        toolBar = view.findViewById(R.id.toolBar);
        btn_submit = view.findViewById(R.id.btn_submit);
        image_details = view.findViewById(R.id.image_details);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        image_details.setImageResource(R.mipmap.icon_shop_assure_back);
        toolBar.getToolBarTvTitle().setText("平台担保商家");
        // The null check keeps repeated initDatas calls from creating and registering a second
        // handle.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(_mActivity, null);
            api.registerApp(UrlsUtil.WxAppId);
        }
        initUserInfo();
    }

    @Override
    public void retDatas() {

    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_activity_details;
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        ShopYiWoBean.initUserInfo(appContext, new OnViewCallBack<ShopYiWoBean>() {
            @Override
            public void onCall(ShopYiWoBean bean) {
                status = bean.getVerify_stat();
                // Statuses 0 and 2 both allow paying, matching the check in onClick; a value
                // outside 0–3 leaves the button as the layout defined it.
                if (status == 0 || status == 2) {
                    //未申请的状态
                    btn_submit.setVisibility(View.VISIBLE);
                    btn_submit.setText("支付担保费用"+"1000"+"元");
                    btn_submit.setClickable(true);
                } else if (status == 1) {
                    //申请成功的状态
                    btn_submit.setVisibility(View.GONE);
                } else if (status == 3) {
                    //申请中的状态
                    btn_submit.setVisibility(View.VISIBLE);
                    btn_submit.setText("申请中");
                    // Disabling clicks in the in-progress state backs up onClick, which also
                    // ignores status 3.
                    btn_submit.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_submit)) {
            // Only statuses 0 and 2 open the pay dialog; status 1 hides the button and status 3
            // shows the in-progress label, so clicks there do nothing.
            if (status == 0 || status == 2) {
                showPayDialog();
            }
        }
    }

    /**
     * 弹窗支付
     */
    public void showPayDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_select_pay_way)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(BaseNiceDialog.ViewHolder holder, final BaseNiceDialog dialog) {
                        // The coin description row is hidden, and only the WeChat and Alipay rows
                        // are wired below.
                        TextView tv_ljb_desc = holder.getView(R.id.tv_ljb_desc);
                        tv_ljb_desc.setVisibility(View.GONE);
                        TextView view=holder.getView(R.id.tv_money);
                        final ImageView image_wxpay=holder.getView(R.id.image_wxpay);
                        final ImageView image_alipay=holder.getView(R.id.image_alipay);
                        // Shows 1000 as the dialog amount; beginPayBaoApp multiplies the same
                        // constant by 100 for the request.
                        AppFitterHelper.setMoneyText(view,true,String.valueOf(SHOP_ASSURE_PRICE));
                        holder.getView(R.id.wx_pay_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The two check images act as a radio pair: each row shows its own
                                // image and hides the other's, and the pay button reads that
                                // visibility.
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
                                //3 微信支付，2 支付宝
                                int pay_type;
                                 // If the WeChat image is not visible, Alipay (2) is sent, so the
                                 // starting visibility set by the layout decides the default
                                 // channel.
                                 if(image_wxpay.getVisibility()==View.VISIBLE){
                                    pay_type=3;
                                }else{
                                    pay_type=2;
                                }
                               beginPayBaoApp(pay_type);
                               // The dialog closes right after the request starts; the reply is
                               // handled later in beginPayBaoApp's callback.
                               dialog.dismiss();
                            }
                        });
                    }
                })
                .setShowBottom(true)
                .show(getChildFragmentManager());
    }

    /**
     * 支付界面
     *
     * @param pay_type
     */
    private void beginPayBaoApp(final int pay_type) {
        // With SHOP_ASSURE_PRICE at 1000, the body carries money 100000 and pay_type 2 or 3.
        RequestParams params = RequestParams.init()
                .add("money", SHOP_ASSURE_PRICE * 100)
                .add("pay_type", pay_type);
        OkHttpUtil.postData(appContext, ShopUrls.url_userinfo_BeginPayBaoApp, params, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                // An empty body, or one without a res object, ends the flow with no message; only
                // a null parsed bean shows the failure toast.
                if (TextUtils.isEmpty(result)) return;
                JSONObject json = JsonParseUtils.getJSONObject(result);
                if (json.has("res")) {
                    JSONObject jsonObject = JsonParseUtils.getJSONObject(json, "res");
                    if (jsonObject != null) {
                        JsonParseUtils.getInstance().parseJson(jsonObject, ShopPayInfo.class, new JsonParseUtils.OnJsonParseCallBack<ShopPayInfo>() {
                            @Override
                            public void onSuccess(final ShopPayInfo bean) {
                                if (bean != null) {
                                    //支付宝支付
                                    if(pay_type == 2){
                                        Runnable payTask = new Runnable() {
                                            @Override
                                            public void run() {
                                                // PayTask.payV2 blocks until the Alipay flow ends,
                                                // so it runs on this new thread instead of the UI
                                                // thread.
                                                PayTask alipay = new PayTask(_mActivity);
                                                Map<String, String> result = alipay.payV2(bean.getApp_ali().getAlipaystr(), true);
                                                Log.i("msg", result.toString());
                                                // The result map is posted with what = 1 so that
                                                // mHandler, not this worker thread, updates the
                                                // views.
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        Thread payThread = new Thread(payTask);
                                        payThread.start();
                                        //微信支付
                                    } else if(pay_type == 3){
                                        // Every field of the WeChat pay request is copied from the
                                        // server reply; without app_wechat nothing is sent.
                                        if (bean.getApp_wechat() != null) {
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
                                    }
                                } else {
                                    ToastUtil.showToast(appContext, "支付失败");
                                }
                            }
                        });
                    }
                }
            }

            // A failed HTTP call shows nothing and leaves the button and status unchanged.
            @Override
            public void fail(int errCode) {
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor when the fragment is created, so it runs
     * messages on that thread's looper; only what = 1, the Alipay result, is handled.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.showToast(_mActivity, "支付成功");
                        // Setting status to 3 mirrors the in-progress state from initUserInfo, so
                        // another tap cannot start a second payment before the profile is
                        // reloaded.
                        status = 3;
                        btn_submit.setVisibility(View.VISIBLE);
                        btn_submit.setText("申请中");
                        btn_submit.setClickable(false);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // Status 6001 is reported as a cancel and any other non-9000 status as
                            // a failure; in both cases the button stays payable.
                            ToastUtil.showToast(_mActivity, "支付取消");
                        } else {
                            ToastUtil.showToast(_mActivity, "支付失败");
                        }

                    }
                    break;
                }
            }
        }
    };

}
