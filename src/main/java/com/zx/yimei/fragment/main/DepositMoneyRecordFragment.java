/*
 * Shows a recharge log ten rows per page, together with the user's coin balance. initDatas and a
 * swipe refresh reset paging and send both the balance and log requests. Scrolling to the end asks
 * for the next page only after the previous one has parsed. isLoadingMore keeps load-more calls
 * from overlapping, and a refresh is ignored while one is running. The balance is passed to the
 * adapter rather than shown here.
 */
package com.zx.yimei.fragment.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.DepositMoneyRecordAdapter;
import com.zx.yimei.bean.DepositMoneyInfo;
import com.zx.yimei.bean.WalletBean;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.helper.SwipeRefreshLayoutHelper;
import com.zx.yimei.listener.XOnScrollListener;
import com.zx.yimei.view.decoration.ListViewDividerItemDecoration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositMoneyRecordFragment extends BaseViewFragment implements SwipeRefreshLayoutHelper.OnRefreshListener {
    private ImageView image_empty;
    private RecyclerView depositMoneyView;
    private DepositMoneyRecordAdapter depositMoneyRecordAdapter;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * True from the start of a load-more until its response or failure arrives.
     */
    private boolean isLoadingMore;
    private int page;
    /**
     * Set to page + 1 only after a page parses, so it stays 0 until the first success.
     */
    private int nextIndex;
    private int coinBlance;
    public static DepositMoneyRecordFragment newInstance() {
        return new DepositMoneyRecordFragment();
    }

    @Override
    public void bindView(View view) {
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        // This fragment receives the pull-down onRefresh.
        SwipeRefreshLayoutHelper.init(swipe_refresh, this);
        image_empty = view.findViewById(R.id.image_empty);
        depositMoneyView = view.findViewById(R.id.depositMoney_recycler);
        depositMoneyView.setLayoutManager(new LinearLayoutManager(_mActivity));
        depositMoneyRecordAdapter = new DepositMoneyRecordAdapter(_mActivity);
        depositMoneyView.setAdapter(depositMoneyRecordAdapter);
        depositMoneyView.setItemAnimator(new DefaultItemAnimator());
        depositMoneyView.addItemDecoration(new ListViewDividerItemDecoration(_mActivity, RecyclerView.VERTICAL, R.drawable.style_divider_color_gray2));
        initPullUpRefress();
    }

    @Override
    public void initDatas() {
        // Paging is reset before requesting, so the first page is always page 1.
        page = 1;
        nextIndex = 0;
        rechargeLog();
        initWallet();
    }

    //上拉加载
    private void initPullUpRefress() {
        depositMoneyView.addOnScrollListener(new XOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 1 parses, nextIndex is 2, so page 2 loads. A failed page
                // leaves nextIndex equal to page, so no further load runs until a refresh.
                if (nextIndex > 1 && nextIndex > page && !isLoadingMore) {
                    isLoadingMore = true;
                    page = nextIndex;
                    rechargeLog();
                }
            }
        });
    }

    //为了刷新余额
    private void initWallet() {
        // The balance request takes no params and is separate from the log paging.
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_UserBlance, null, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                if(TextUtils.isEmpty(response)) {
                    return;
                }
                //返回结果
                JSONObject object = JsonParseUtils.getJSONObject(response);
                if(object.has("res")) {
                    JSONObject jn=JsonParseUtils.getJSONObject(object,"res");
                    if(jn==null){
                        return;
                    }
                    JsonParseUtils.getInstance().parseJson2(jn, WalletBean.class, new JsonParseUtils.OnJsonParseCallBack2<WalletBean>() {
                        @Override
                        public void onSuccess(WalletBean walletBean) {
                            int coinBlance = walletBean.getCoin_blance();
                            walletBean.getZi_blance();
                            // The adapter is checked for null because the response may arrive
                            // after the view state has changed.
                            if(depositMoneyRecordAdapter!=null) {
                                depositMoneyRecordAdapter.setCoinBlance(coinBlance);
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

    private void rechargeLog() {
        //条件
        RequestParams params = RequestParams.init()
                .add("page", page).add("limit", 10);
        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_GetPayLog, params, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                // The flag is cleared first, so an empty body or a missing "res" does not block
                // later loads.
                isLoadingMore = false;
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                //返回结果
                JSONObject object = JsonParseUtils.getJSONObject(response);
                if (object.has("res")) {

                    JSONObject jn = JsonParseUtils.getJSONObject(object, "res");
                    if (jn == null) {
                        return;
                    }
                    // The empty image is hidden as soon as "res" is present, even before the list
                    // parses.
                    image_empty.setVisibility(View.GONE);
                    //list
                    JSONArray list = JsonParseUtils.getJSONArray(jn, "list");
                    JsonParseUtils.getInstance().parseJsonArray(list, DepositMoneyInfo.class, new JsonParseUtils.OnJsonArrayParseCallBack2<DepositMoneyInfo>() {
                        @Override
                        public void onSuccess(List<DepositMoneyInfo> depositMoneyInfoList) {
                            // nextIndex advances only here, and addAll appends to the rows already
                            // shown.
                            nextIndex = page + 1;
                            depositMoneyRecordAdapter.addAll(depositMoneyInfoList);
                        }

                        @Override
                        public void onFail() {
                            // On later pages a parse failure keeps the rows already shown and
                            // leaves the empty image hidden.
                            if (page == 1) {
                                image_empty.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }
            }

            @Override
            public void fail(int errorCode) {
                isLoadingMore = false;
                if (page == 1) {
                    image_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // During a load-more the refresh is skipped. Otherwise it clears the rows, resets paging
        // and reloads the balance and page 1.
        if (!isLoadingMore) {
            depositMoneyRecordAdapter.clear();
            page = 1;
            nextIndex = 0;
            initWallet();
            rechargeLog();
        }
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_deposit_money_record;
    }

    @Override
    public void onClick(View v) {

    }
}
