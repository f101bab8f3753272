/*
 * A recharge screen. It shows the user's avatar and coin balance, loads a three-column grid of
 * purchase packages sorted by price, and asks the server how many coins a typed amount buys.
 * Tapping a package, or confirming a typed amount that matches the pending bean, opens a bottom
 * dialog to choose WeChat or Alipay. Either path posts the amount to the server for a signed order
 * and passes that order to the matching SDK. The Alipay result is sent back through mHandler to
 * open the status page. That page reads the static goodsBean, which grid taps and typing replace,
 * and the isAliPay flag, which the dialog sets. initDatas registers the WeChat handle and starts
 * the requests whose callbacks write into the views found in bindView.
 */
package com.zx.yimei.fragment.main;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zx.utils.base.MoneyValueFilter;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.YiMeiApp;
import com.zx.yimei.adapters.GoodsAdapter;
import com.zx.yimei.bean.GoodsBean;
import com.zx.yimei.bean.PayResult;
import com.zx.yimei.bean.YiWoBean;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.fragment.base.dialog.NiceDialog;
import com.zx.yimei.fragment.common.AgreementFragment;
import com.zx.yimei.helper.AppFitterHelper;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnAdapterItemLintener;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.listener.ViewConvertListener;
import com.zx.yimei.view.decoration.RecyclerDecoration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayShowFragment extends BaseViewFragment
        implements TextWatcher, OnAdapterItemLintener<GoodsBean> {
    TextView tv_pay_record, tv_rest_ljb, tv_daozhang_ljz;
    ImageView image_empty, image_avatar;
    EditText ed_money;
    Button btn_addmoney;
    TextView tv_tern;
    private RecyclerView money_recycler;
    private GridLayoutManager manager;
    private GoodsAdapter goodsAdapter;
    private int moneyUnit = 10;
    /**
     * Created and registered with the app id in initDatas, so wxPay can only send a request after
     * initDatas has run.
     */
    private IWXAPI api;
    /**
     * Shared by every instance and read after payment to build the result page. A grid tap
     * replaces it with the tapped item. A typed amount replaces it with a new bean and sets its
     * money and coin fields, so a package tapped before keeps its own.
     */
    public static GoodsBean goodsBean;

    public static PayShowFragment newInstance() {
        return new PayShowFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_pay;
    }

    @Override
    public void bindView(View view) {
        this.tv_pay_record = view.findViewById(R.id.tv_pay_record);
        this.tv_rest_ljb = view.findViewById(R.id.tv_rest_ljb);
        image_empty = view.findViewById(R.id.image_empty);
        ed_money = view.findViewById(R.id.ed_money);
        ed_money.addTextChangedListener(this);
        btn_addmoney = view.findViewById(R.id.btn_addmoney);
        btn_addmoney.setOnClickListener(this);
        tv_daozhang_ljz = view.findViewById(R.id.tv_daozhang_ljz);
        tv_tern = view.findViewById(R.id.tv_tern);
        image_avatar = view.findViewById(R.id.image_avatar);
        tv_tern.setOnClickListener(this);
        tv_pay_record.setOnClickListener(this);
        this.money_recycler = view.findViewById(R.id.money_recycler);
        // Three packages per row. The adapter reports taps to onItemView because this fragment is
        // its listener.
        manager = new GridLayoutManager(getActivity(), 3);
        money_recycler.setLayoutManager(manager);
        money_recycler.setHasFixedSize(true);
        money_recycler.setItemAnimator(new DefaultItemAnimator());
        money_recycler.addItemDecoration(new RecyclerDecoration(_mActivity, 10, android.R.color.white));

        goodsAdapter = new GoodsAdapter(getActivity());
        goodsAdapter.setOnAdapterItemLintener(this);
        money_recycler.setAdapter(goodsAdapter);
    }

    @Override
    public void initDatas() {
        // No app id is given when the handle is created. The id is registered on the next line,
        // before any PayReq is sent.
        api = WXAPIFactory.createWXAPI(_mActivity, null);
        api.registerApp(UrlsUtil.WxAppId);

        // Debug builds accept decimal amounts limited by MoneyValueFilter. Release builds keep the
        // layout's input type and rely on the multiple-of-ten check in onClick.
        if (YiMeiApp.isDebug) {
            ed_money.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            ed_money.setFilters(new InputFilter[]{
                    new MoneyValueFilter()
            });

        }

        // 获取用户头像
        YiWoBean.initUserInfo(appContext, new OnViewCallBack<YiWoBean>() {
            @Override
            public void onCall(YiWoBean yiWoBean) {
                GlideImgManager.glideLoader(getActivity(), yiWoBean.getAvatar(),
                        R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, 0);
            }
        });

        getWalletInfo();
        getPayGoods();
    }

    private void getWalletInfo() {
        // Only the coin balance reaches the screen. An empty body, or a reply without a usable res
        // object, leaves the balance text unchanged.
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_UserBlance,
                null, new OkHttpCallBack() {
                    @Override
                    public void success(String response) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                        if (jsonObject.has("res")) {
                            JSONObject resObject = JsonParseUtils.getJSONObject(jsonObject, "res");
                            if (resObject != null) {
                                int coinBalance = JsonParseUtils.getInt(resObject, "coin_blance");
                                int ziBalance = JsonParseUtils.getInt(resObject, "zi_blance");

                                tv_rest_ljb.setText(String.valueOf(coinBalance));
                            }
                        }
                    }

                    @Override
                    public void fail(int errCode) {
                        Log.d("errCode", errCode + "");
                    }
                });
    }

    /**
     * 根据输入金额计算预计到账
     */
    private void moneyToCoin(float money) {
        // The bean is replaced before the request is sent, so the reply's setCoin writes into this
        // new bean. The amount is stored and sent in hundredths: typing 20 stores 2000 and posts
        // money=2000.
        goodsBean = new GoodsBean();
        money = money*100;
        goodsBean.setMoney(money);
        RequestParams params = RequestParams.init()
                .add("money", money);
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_MoneyToCoin,
                params, new OkHttpCallBack() {
                    @Override
                    public void success(String response) {
                        JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                        // Coin stays 0 when the reply lacks res or coin, so the estimate then
                        // reads 0.
                        int coin = 0;
                        if (jsonObject != null && jsonObject.has("res")) {
                            JSONObject resObject = JsonParseUtils.getJSONObject(jsonObject, "res");
                            if (resObject != null && resObject.has("coin")) {
                                coin = JsonParseUtils.getInt(resObject, "coin");
                            }
                        }
                        // The null check guards the case where the view is gone when the reply
                        // arrives.
                        if (tv_daozhang_ljz != null) {
                            tv_daozhang_ljz.
                                    setText(String.format("预计到账：%s辣椒币", coin));
                        }

                        // The coin count is also kept on the bean, where the pay dialog and the
                        // status page read it.
                        goodsBean.setCoin(coin);
                    }

                    @Override
                    public void fail(int errCode) {
                        // On failure only the label changes. The bean keeps its money with no coin
                        // set here.
                        if (tv_daozhang_ljz != null) {
                            tv_daozhang_ljz.
                                    setText("到账：获取失败");
                        }

                    }
                });
    }

    private void getPayGoods() {
        RequestParams params = RequestParams.init()
                .add("softid", 0);
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_PayGoods,
                params, new OkHttpCallBack() {
                    @Override
                    public void success(String response) {
                        // The empty image is hidden before parsing. It turns visible only when the
                        // request or the array parse fails, so an empty body leaves an empty grid
                        // with no image.
                        image_empty.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                        if (jsonObject.has("res")) {
                            JSONObject resObject = JsonParseUtils.getJSONObject(jsonObject, "res");
                            if (resObject != null) {
                                JSONArray jsonArray = JsonParseUtils.getJSONArray(resObject, "list");
                                JsonParseUtils.getInstance().parseJsonArray(jsonArray, GoodsBean.class, new JsonParseUtils.OnJsonArrayParseCallBack2<GoodsBean>() {
                                    @Override
                                    public void onSuccess(List<GoodsBean> list) {
                                        // Sorts ascending by money, e.g. 3000, 1000, 5000 become
                                        // 1000, 3000, 5000. Equal prices return 0 and keep their
                                        // order, because Collections.sort is stable.
                                        Collections.sort(list, new Comparator<GoodsBean>() {
                                            @Override
                                            public int compare(GoodsBean first, GoodsBean second) {
                                                return first.getMoney() < second.getMoney() ? -1 :
                                                        first.getMoney() == second.getMoney() ? 0 : 1;
                                            }
                                        });

                                        goodsAdapter.addAll(list);
                                    }

                                    @Override
                                    public void onFail() {
                                        image_empty.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void fail(int errCode) {
                        image_empty.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 显示支付弹窗
     */
    public void showPayDialog(GoodsBean goodsBean) {
        // The negated test rejects null, zero, negative and NaN amounts, since NaN > 0 is false.
        if (goodsBean == null || !(goodsBean.getMoney() > 0)) {
            return;
        }

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_select_pay_way)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(BaseNiceDialog.ViewHolder holder, BaseNiceDialog dialog) {
                        TextView tvLjbDesc = holder.getView(R.id.tv_ljb_desc);
                        TextView tvMoney = holder.getView(R.id.tv_money);
                        ImageView image_wxpay = holder.getView(R.id.image_wxpay);
                        ImageView image_alipay = holder.getView(R.id.image_alipay);
                        // Coin comes from the bean. For a typed amount this is whatever its
                        // conversion reply has set so far.
                        tvLjbDesc.setText(String.format("到账：%s辣椒币", goodsBean.getCoin()));

                        if (YiMeiApp.isDebug) {
                            // Money is held in hundredths. Debug shows two decimals, so 2050 gives
                            // "￥20.50". Release casts to int and truncates, so 2050 shows "20".
                            tvMoney.setText(String.format("￥%.2f", goodsBean.getMoney() / 100f));
                        } else {
                            AppFitterHelper.setMoneyText(
                                    tvMoney, true, String.valueOf((int) (goodsBean.getMoney() / 100f)));
                        }

                        // Reset every time the dialog is built, so the pay button uses Alipay
                        // unless the WeChat row is tapped in this dialog.
                        isAliPay = true;
                        holder.getView(R.id.wx_pay_layout)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        image_wxpay.setVisibility(View.VISIBLE);
                                        image_alipay.setVisibility(View.INVISIBLE);
                                        isAliPay = false;
                                    }
                                });

                        holder.getView(R.id.ali_pay_layout)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        image_wxpay.setVisibility(View.INVISIBLE);
                                        image_alipay.setVisibility(View.VISIBLE);
                                        isAliPay = true;
                                    }
                                });

                        holder.getView(R.id.tv_pay)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Both paths only start an async server request. The
                                        // dialog closes right away, not when the payment ends.
                                        if (isAliPay) {
                                            alipay(goodsBean);
                                        } else {
                                            wxPay(goodsBean);
                                        }

                                       dialog.dismiss();
                                    }
                                });
                    }
                })
                .setShowBottom(true)
                .show(getChildFragmentManager());
    }

    private void wxPay(GoodsBean goodsBean) {
        // The amount goes to the server in the same hundredths units the bean holds.
        RequestParams params = RequestParams.init()
                .add("money", goodsBean.getMoney());

        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_BeginPayCoinWechat,
                params, new OkHttpCallBack() {
                    @Override
                    public void success(String response) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                        if (jsonObject.has("res")) {
                            JSONObject resObject = JsonParseUtils.getJSONObject(jsonObject, "res");
                            // A PayReq is built only when res carries appid. Any other reply ends
                            // silently, with no message to the user.
                            if (resObject != null && resObject.has("appid")) {
                                PayReq req = new PayReq();
                                req.appId = JsonParseUtils.getString(resObject, "appid");
                                req.partnerId = JsonParseUtils.getString(resObject, "partnerid");
                                req.prepayId = JsonParseUtils.getString(resObject, "prepayid");
                                req.nonceStr = JsonParseUtils.getString(resObject, "noncestr");
                                req.timeStamp = JsonParseUtils.getString(resObject, "timestamp");
                                req.packageValue = JsonParseUtils.getString(resObject, "pkg");
                                req.sign = JsonParseUtils.getString(resObject, "sign");

                                // Hands the server-signed order to the WeChat client. No result of
                                // that payment is read in this class.
                                api.sendReq(req);
                            }
                        }
                    }

                    @Override
                    public void fail(int errCode) {
                        Log.d("errCode", errCode + "");
                    }
                });
    }

    private void alipay(GoodsBean goodsBean) {
        RequestParams params = RequestParams.init()
                .add("money", goodsBean.getMoney());
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_BeginPayCoinAli,
                params, new OkHttpCallBack() {
                    @Override
                    public void success(String response) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                        if (jsonObject.has("res")) {
                            JSONObject resObject = JsonParseUtils.getJSONObject(jsonObject, "res");
                            if (resObject != null && resObject.has("alipaystr")) {
                                final String orderInfo =
                                        JsonParseUtils.getString(resObject, "alipaystr");
                                // payV2 blocks until Alipay returns, so it runs on a new thread.
                                // Its result map is posted to mHandler as an SDK_PAY_FLAG message.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(_mActivity);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Log.i("msg", result.toString());

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }
                    }

                    @Override
                    public void fail(int errCode) {
                        Log.d("errCode", errCode + "");
                    }
                });
    }


    /**
     * Tags the message carrying the Alipay result. The Handler ignores any other what value.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Chooses which SDK the dialog's pay button calls. The dialog's rows write it, and each dialog
     * build resets it to true.
     */
    private boolean isAliPay = true;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        payStatus(true);
                    } else {
                        // "6001"代表用户取消支付
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showToast(_mActivity, "支付取消");
                        } else {
                            // Any status other than the success and cancel codes opens the status
                            // page as a failure.
                            payStatus(false);
                            // 支付失败
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void payStatus(boolean b) {
        // Passes the static bean, not the dialog's argument. Both are the same object, since a
        // grid tap and the typed path both set the static field before the dialog opens.
        FragmentHelper.startFragment(_mActivity, PayStatusFragment.newInstance(goodsBean, b));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String s = editable.toString();
        if (tv_daozhang_ljz == null) {
            return;
        }
        // Empty text or "0" shows zero without a request. Any other text is parsed as a float.
        if (TextUtils.isEmpty(s) || "0".equals(s)) {
            tv_daozhang_ljz.setText(String.format("到账：%s辣椒币", 0));
        } else {
            float money = Float.parseFloat(s);
            // Text such as "0.0" or "00" parses to 0 and leaves the previous estimate. Every
            // nonzero edit sends a new conversion request and replaces the bean.
            if (money != 0)
                moneyToCoin(money);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the three views bindView registered: the record list, the terms page, and the
        // recharge button.
        if (view.equals(tv_pay_record)) {
            FragmentHelper.startFragment(this, DepositMoneyRecordFragment.newInstance());
        } else if (view.equals(tv_tern)) {
            FragmentHelper.startFragment(this, AgreementFragment.newInstance(AgreementFragment.TERN_MONEY));
        } else if (view.equals(btn_addmoney)) {
            String s = ed_money.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                float money = Float.parseFloat(s);
                if (money != 0) {
                    // 保证是10的倍数
                    if (YiMeiApp.isDebug) {
                        // The pending bean must come from this exact amount. Typing 20 needs a
                        // bean holding 2000. If there is no such bean, the tap does nothing.
                        if (goodsBean != null && (goodsBean.getMoney() / 100f) == money) {
                            showPayDialog(goodsBean);
                        }
                    } else {
                        // Release accepts only multiples of ten: 30 passes, while 25 shows the
                        // toast. A mismatched bean again makes the tap do nothing.
                        if (money % 10 == 0) {
                            if (goodsBean != null && (goodsBean.getMoney() / 100f) == money) {
                                showPayDialog(goodsBean);
                            }
                        } else {
                            ToastUtil.showToast(_mActivity, "请输入10以上的整数倍");
                        }
                    }
                } else {
                    ToastUtil.showToast(_mActivity, "充值金额必须大于0");
                }
            } else {
                ToastUtil.showToast(_mActivity, "请输入充值金额");
            }
        }
    }

    @Override
    public void onItemView(View view, GoodsBean goodsBean, int position) {
        // Stores the tapped package in the shared field so payStatus later shows its money and
        // coins.
        PayShowFragment.goodsBean = goodsBean;
        showPayDialog(goodsBean);
    }


}
