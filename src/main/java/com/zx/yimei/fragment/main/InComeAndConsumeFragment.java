/*
 * Shows the wallet balance and a paged list of trade records, either income or consumption
 * depending on isShowInComeData. initDatas resets paging, then requests the balance and the first
 * page. A scroll listener asks for later pages, and pull-to-refresh clears the list and starts
 * over. The scroll listener and the request callbacks share page, nextIndex and isLoadingMore, and
 * these three fields decide when another request may start.
 */
package com.zx.yimei.fragment.main;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zx.utils.json.JsonParseUtils;
import com.zx.yimei.R;
import com.zx.yimei.adapters.InComeConsumeAdapter;
import com.zx.yimei.bean.TradeRecordBean;
import com.zx.yimei.bean.WalletBean;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.helper.SwipeRefreshLayoutHelper;
import com.zx.yimei.listener.XOnScrollListener;
import com.zx.yimei.view.NormalToolBar;
import com.zx.yimei.view.decoration.ListViewDividerItemDecoration;

import java.util.List;

public class InComeAndConsumeFragment extends BaseViewFragment implements SwipeRefreshLayoutHelper.OnRefreshListener {

    private InComeConsumeAdapter inComeConsumeAdapter;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView incomeCosumeView;
    private TextView tv_wallet_status, lajiaobi_num, tv_income_consume;
    private ImageView image_money_back, image_empty;
    private NormalToolBar toolBar;
    /**
     * Chooses the titles, the adapter mode, which balance is animated and which record kind is
     * requested, so it must be set through newInstance before bindView runs.
     */
    private boolean isShowInComeData;
    /**
     * page is the page last requested, or the one before it after a later page failed. nextIndex is
     * page + 1 after a successful load and 0 before that, so load-more stays off until a page
     * arrives.
     */
    private int page, nextIndex;
    /**
     * True from a load-more request until its callback returns, and it blocks both a second
     * load-more and a refresh in that time.
     */
    private boolean isLoadingMore;

    public static InComeAndConsumeFragment newInstance(boolean isShowInComeData) {
        InComeAndConsumeFragment fragment = new InComeAndConsumeFragment();
        fragment.setShowInComeData(isShowInComeData);
        return fragment;
    }

    public void setShowInComeData(boolean showInComeData) {
        isShowInComeData = showInComeData;
    }

    @Override
    public void bindView(View view) {
        toolBar = view.findViewById(R.id.toolBar);
        image_empty = view.findViewById(R.id.image_empty);
        lajiaobi_num = view.findViewById(R.id.lajiaobi_num);
        image_money_back = view.findViewById(R.id.image_money_back);
        image_money_back.setOnClickListener(this);
        tv_wallet_status = view.findViewById(R.id.tv_wallet_status);
        tv_income_consume = view.findViewById(R.id.tv_income_consume);
        if (isShowInComeData) {
            toolBar.getToolBarTvTitle().setText("我的收益");
            tv_income_consume.setText("历史收益");
        } else {
            toolBar.getToolBarTvTitle().setText("我的消费");
            tv_income_consume.setText("历史消费");
        }
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        // This fragment is passed as the listener, so a pull gesture reaches onRefresh.
        SwipeRefreshLayoutHelper.init(swipe_refresh, this);
        swipe_refresh.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        incomeCosumeView = view.findViewById(R.id.incomeCosumeView);
        incomeCosumeView.setLayoutManager(new LinearLayoutManager(_mActivity));
        inComeConsumeAdapter = new InComeConsumeAdapter(_mActivity, isShowInComeData);
        incomeCosumeView.setAdapter(inComeConsumeAdapter);
        incomeCosumeView.setItemAnimator(new DefaultItemAnimator());
        incomeCosumeView.addItemDecoration(new ListViewDividerItemDecoration(_mActivity,
                RecyclerView.VERTICAL,
                R.drawable.style_divider_color_gray));
        // Load-more is attached here, but it cannot fire until initDatas has loaded a first page
        // and set nextIndex.
        initPullUpRefress();
    }

    @Override
    public void initDatas() {
        // page 1 with nextIndex 0 keeps the load-more guard false until the first page succeeds.
        page = 1;
        nextIndex = 0;
        getWalletInfo();
        getwalletLog();
    }

    private void initPullUpRefress() {
        incomeCosumeView.addOnScrollListener(new XOnScrollListener() {
            @Override
            public void onLoadMore() {
                // After page 1 loads, nextIndex is 2, so page becomes 2 and is requested. While
                // that request runs, nextIndex equals page and the guard stays false.
                if (nextIndex > 1 && nextIndex > page) {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        page = nextIndex;
                        getwalletLog();
                    }
                }
            }
        });
    }


    private void getWalletInfo() {
        WalletBean.get(appContext, new JsonParseUtils.OnJsonParseCallBack2<WalletBean>() {
            @Override
            public void onSuccess(WalletBean bean) {
                bean.getCoin_blance();
                bean.getZi_blance();
                // The mode picks one of the bean's two balance animators, and either one writes
                // into lajiaobi_num.
                if (!isShowInComeData) {
                    bean.coinBlanceAnimator(lajiaobi_num);
                } else {
                    bean.ziBlanceAnimator(lajiaobi_num);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    private void getwalletLog() {
        TradeRecordBean.get(appContext, isShowInComeData, page, new JsonParseUtils.OnJsonArrayParseCallBack2<TradeRecordBean>() {
            @Override
            public void onSuccess(List<TradeRecordBean> list) {
                isLoadingMore = false;
                // A page that arrives hides the empty image a failed first page may have shown.
                image_empty.setVisibility(View.GONE);
                nextIndex = page + 1;
                // Rows are appended, so the list grows page by page until onRefresh clears it.
                inComeConsumeAdapter.addAll(list);
            }

            @Override
            public void onFail() {
                isLoadingMore = false;
                // Only a failed first page shows the empty image. Later failures leave the rows
                // already loaded and go back to the last page loaded, so scrolling asks again.
                if (page == 1) image_empty.setVisibility(View.VISIBLE);
                else page--;
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh is ignored during a load-more, so a late page cannot be appended after the
        // list has been cleared and reloaded.
        if (!isLoadingMore) {
            inComeConsumeAdapter.clear();
            initDatas();
        }
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_income_consume_details;
    }

    @Override
    public void onClick(View v) {

    }
}
