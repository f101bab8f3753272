/*
 * Lets the user tip either a work or an order with one of four preset amounts, a prop from a
 * four-column grid, or a typed amount. initDatas loads the prop list into the adapter and shows
 * the coin balance. A reward tap goes through a price pre-check in onClick and then rewardUser,
 * which builds the propId and count and posts them. The dialog has three selection states:
 * selectPos for a preset button, selectPropBean for a prop, and the typed text. resetSelected,
 * onItemView and afterTextChanged clear the other states when one is chosen. Opening through one
 * of the two open methods sets the work or the order. Without either, rewardUser builds no params
 * and sends nothing.
 */
package com.zx.yimei.fragment.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.SoftInputUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.RewardAdapter;
import com.zx.yimei.bean.OrderBean;
import com.zx.yimei.bean.PropBean;
import com.zx.yimei.bean.WalletBean;
import com.zx.yimei.bean.WorkBean;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.fragment.main.PayShowFragment;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnAdapterItemLintener;
import com.zx.yimei.listener.OnViewCallBack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打赏弹窗
 */
public class RewardDialog extends BaseNiceDialog implements TextWatcher, View.OnClickListener, OnAdapterItemLintener<PropBean> {

    TextView tv_price_hint;
    EditText edit_price;
    TextView tv_yue;
    Button btn_addMoney;
    /**
     * The two arrays are filled in parallel in convertView. An index into btnPriceArr is what
     * selectPos holds, and a button's text is read as its amount.
     */
    Button[] btnPriceArr = new Button[4];
    TextView[] tvPriceArr = new TextView[4];
    Button btn_reward;
    private RecyclerView propRecycler;
    private RewardAdapter rewardAdapter;
    private GridLayoutManager manager;
    // 作品打赏
    private WorkBean mWorkBean;
    //  点单打赏
    private OrderBean mOrderBean;

    private OnViewCallBack<Integer> onViewCallBack;
    //打赏目标用户id
    private int targetUserId;

    //道具选择焦点
    private int propBeanPos = -1;
    /**
     * The prop last reported by the adapter through onItemView. When it is non-null, rewardUser
     * sends it in preference to a preset or a typed amount.
     */
    private PropBean selectPropBean;

    /**
     * Index of the chosen preset button in btnPriceArr, or -1 when none is chosen. resetSelected
     * sets it.
     */
    private int selectPos = -1;

    /**
     * 作品打赏
     * 参数 tuid 打赏的对象UID，propId（道具ID），count（单价）,打赏视频的id
     */
    public static void open(AppCompatActivity activity, WorkBean workBean, OnViewCallBack<Integer> onCallBack) {
        RewardDialog dialog = new RewardDialog();
        dialog.setWorkBean(workBean);
        dialog.setOnViewCallBack(onCallBack);
        dialog
                .setMargin(20)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager(), "RewardDialog");
    }


    /**
     * 订单打赏
     * 参数 tuid 打赏的对象UID，propId（道具ID），count（单价）,订单id questid
     */
    public static void open(AppCompatActivity activity, OrderBean orderBean, int targetUid, OnViewCallBack<Integer> onCallBack) {
        RewardDialog dialog = new RewardDialog();
        dialog.setOrderBean(orderBean);
        dialog.setTargetUserId(targetUid);
        dialog.setOnViewCallBack(onCallBack);
        dialog
                .setMargin(20)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager(), "RewardDialog");
    }

    public void setWorkBean(WorkBean workBean) {
        this.mWorkBean = workBean;
    }

    public void setOrderBean(OrderBean orderBean) {
        this.mOrderBean = orderBean;
    }

    public void setTargetUserId(int targetUserUid) {
        this.targetUserId = targetUserUid;
    }

    public void setOnViewCallBack(OnViewCallBack<Integer> onViewCallBack) {
        this.onViewCallBack = onViewCallBack;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_reward;
    }


    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        tv_price_hint = holder.getView(R.id.tv_price_hint);
        edit_price = holder.getView(R.id.edit_price);
        edit_price.addTextChangedListener(this);
        tv_yue = holder.getView(R.id.tv_yue);
        btn_addMoney = holder.getView(R.id.btn_addMoney);
        btn_addMoney.setOnClickListener(this);
        btnPriceArr[0] = holder.getView(R.id.btn_price1);
        tvPriceArr[0] = holder.getView(R.id.tv_price1);
        btnPriceArr[1] = holder.getView(R.id.btn_price2);
        tvPriceArr[1] = holder.getView(R.id.tv_price2);
        btnPriceArr[2] = holder.getView(R.id.btn_price3);
        tvPriceArr[2] = holder.getView(R.id.tv_price3);
        btnPriceArr[3] = holder.getView(R.id.btn_price4);
        tvPriceArr[3] = holder.getView(R.id.tv_price4);
        for (Button btn : btnPriceArr) {
            btn.setOnClickListener(this);
        }
        btn_reward = holder.getView(R.id.btn_reward);
        btn_reward.setOnClickListener(this);

        propRecycler = holder.getView(R.id.propRecycler);
        // Four columns per row in the prop grid.
        manager = new GridLayoutManager(getActivity(), 4);
        propRecycler.setLayoutManager(manager);
        propRecycler.setHasFixedSize(true);
        propRecycler.setItemAnimator(new DefaultItemAnimator());
        rewardAdapter = new RewardAdapter(getActivity());
        rewardAdapter.setOnAdapterItemLintener(this);
        propRecycler.setAdapter(rewardAdapter);
    }


    /**
     * Starts two independent requests, one for the prop list and one for the wallet. Each fills
     * its own part of the view whenever it returns, in either order. An empty response, a missing
     * res or list, and any failure all leave the grid and the balance as they were.
     */
    @Override
    public void initDatas() {
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_msg_PropList, null, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                if (jsonObject.has("res")) {
                    JSONObject resObj = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (resObj != null) {
                        JSONArray jsonArray = JsonParseUtils.getJSONArray(resObj, "list");
                        JsonParseUtils.getInstance().parseJsonArray(jsonArray, PropBean.class, new JsonParseUtils.OnJsonArrayParseCallBack2<PropBean>() {
                            @Override
                            public void onSuccess(List<PropBean> list) {
                                // The parsed props are added to the adapter. The adapter reports
                                // taps back through onItemView.
                                rewardAdapter.addList(list);
                            }

                            @Override
                            public void onFail() {

                            }
                        });

                    }

                }
            }

            @Override
            public void fail(int code) {

            }
        });

        WalletBean.get(getActivity(), new JsonParseUtils.OnJsonParseCallBack2<WalletBean>() {
            @Override
            public void onSuccess(WalletBean walletBean) {
                // The coin balance is shown as a plain number string.
                tv_yue.setText(String.valueOf(walletBean.getCoin_blance()));
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Works out the propId and count to send, using -1 for both as a marker that nothing valid was
     * chosen. A prop is sent as its propId with count 1. A preset or typed amount is sent as
     * propId 0 with the number as count. For example, a preset showing "10" gives propId 0 and
     * count 10, and a prop whose id is 5 gives propId 5 and count 1.
     */
    private void rewardUser() {
        int prop_id = 0;
        int price = 0;
        if (selectPropBean != null) {
            prop_id = selectPropBean.getPropId();
            price = 1;
        } else if (selectPos != -1) {
            String num = btnPriceArr[selectPos].getText().toString();
            if (TextUtils.isDigitsOnly(num)) {
                prop_id = 0;
                price = Integer.parseInt(num);
            } else {
                prop_id = -1;
                price = -1;
            }
        } else if (selectPropBean != null || selectPos != -1) {
            prop_id = -1;
            price = -1;
        } else {
            String num = edit_price.getText().toString();
            if (TextUtils.isDigitsOnly(num)) {
                prop_id = 0;
                price = Integer.parseInt(num);
            } else {
                prop_id = -1;
                price = -1;
            }
        }
        if (prop_id != -1 && price != -1) {
            RequestParams params = null;
            // The work takes precedence: if both beans were somehow set, the video_id form is sent
            // and questid is not.
            if (mWorkBean != null) {
                params = RequestParams.init()
                        .add("tuid", mWorkBean.getUid())
                        .add("video_id", mWorkBean.getWriting_id())
                        .add("propId", prop_id)
                        .add("count", price);
            } else if (mOrderBean != null) {
                params = RequestParams.init()
                        .add("tuid", targetUserId)
                        .add("questid", mOrderBean.getQuest_id())
                        .add("propId", prop_id)
                        .add("count", price);
            }

            if (params != null) {
                OkHttpUtil.postData(getActivity(), UrlsUtil.url_msg_SendReward, params, new OkHttpCallBack() {
                    @Override
                    public void success(String response) {
                        // On success a toast is shown, and the callback gets 0. The dismiss call
                        // sits inside the callback check, so it runs only when a callback was set.
                        ToastUtil.showToast(getActivity(), "打赏成功");
                        if (onViewCallBack != null) {
                            onViewCallBack.onCall(0);
                            RewardDialog.this.dismiss();
                        }
                    }

                    @Override
                    public void fail(int code) {

                    }
                });
            }
        } else {
            // Reached when a preset or typed text is not all digits.
            ToastUtil.showToast(getActivity(), "请选择打赏项目");
        }


    }


    @Override
    public void onClick(View v) {
        if (v.equals(btn_addMoney)) {
            // The add-money button opens the payment page from this dialog.
            FragmentHelper.startFragment(this, PayShowFragment.newInstance());
        } else if (v.equals(btn_reward)) {
            // This pre-check reads the preset button before the prop, while rewardUser reads the
            // prop first. A price of 0 here, such as an empty field with nothing chosen or a typed
            // amount too large for an int, stops the request.
            int price = 0;
            if (selectPos != -1) {
                price = Integer.valueOf(btnPriceArr[selectPos].getText().toString());
            } else if (selectPropBean != null) {
                price = selectPropBean.getPrice();
            } else {
                String priceE = edit_price.getText().toString();
                if (!TextUtils.isEmpty(priceE)) {
                    try {
                        price = Integer.valueOf(priceE);
                    } catch (NumberFormatException e) {
                        price = 0;
                    }
                }
            }
            if (price != 0) {
                rewardUser();
            } else {
                ToastUtil.showToast(getActivity(), "请选择打赏项目");
            }
        } else {
            // Every remaining clickable view is one of the four preset buttons, so resetSelected
            // always receives a price button here.
            resetSelected(v);
            SoftInputUtil.HideKeyboard(edit_price);
        }
    }

    /**
     * With a button v, this clears the adapter's highlight, records v's index in selectPos and
     * colours only that button as selected. For example, tapping btnPriceArr[2] sets selectPos to
     * 2. With null, it sets selectPos to -1 and colours all buttons normal. It never changes
     * selectPropBean itself.
     */
    private void resetSelected(View v) {
        if (rewardAdapter != null && v != null) {
            rewardAdapter.resetSelected();
        }
        if (v == null) {
            selectPos = -1;
        }
        for (int i = 0; i < btnPriceArr.length; i++) {
            Button btn = btnPriceArr[i];
            if (v != null && v.equals(btn)) {
                selectPos = i;
                btn.setTextColor(getResources().getColor(R.color.color_reward_selected));
            } else {
                btn.setTextColor(getResources().getColor(R.color.color_reward_normal));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The hint shows only while the field is empty. Typing any character clears the preset and
        // prop selections.
        if (TextUtils.isEmpty(s)) {
            tv_price_hint.setVisibility(View.VISIBLE);
        } else {
            // resetSelected(null) does not touch the adapter, so the grid highlight is cleared
            // separately; the adapter then reports (null, null, -1) to onItemView, which clears
            // selectPropBean.
            resetSelected(null);
            if (rewardAdapter != null) {
                rewardAdapter.resetSelected();
            }
            tv_price_hint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemView(View v, PropBean bean, int position) {
        // The preset choice is cleared first, so a prop tap and a preset choice are never both
        // held in selectPos.
        resetSelected(null);
        this.propBeanPos = position;
        this.selectPropBean = bean;
        // A position of -1 means no prop is held, and in that case the keyboard is left as it is.
        if (this.propBeanPos != -1) {
            SoftInputUtil.HideKeyboard(edit_price);
        }
    }


}
