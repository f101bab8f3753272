/*
 * Shows the merchant's wallet: a coin balance animated into a text view, and a list of income and
 * spending records that grows one page at a time as the user scrolls. bindView wires the views and
 * the scroll listener, then initDatas resets paging to page 1 and fires the balance request and
 * the first log request. The log callback and the load-more listener share page and nextIndex: a
 * successful load sets nextIndex one past page, and only then may the listener move page forward
 * and request again. The top-up button opens the payment screen through the parent fragment.
 */
package com.zx.yimei.fragment.shop;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.json.JsonParseUtils;
import com.zx.yimei.R;
import com.zx.yimei.adapters.InComeConsumeAdapter;
import com.zx.yimei.bean.TradeRecordBean;
import com.zx.yimei.bean.WalletBean;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.fragment.main.PayShowFragment;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.XOnScrollListener;
import com.zx.yimei.view.decoration.ListViewDividerItemDecoration;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 商家钱包fragment
 */
public class MyShopWalletFragment extends BaseViewFragment {

    /**
     * 记录空
     */
    private ImageView image_empty;
    /**
     * 辣椒币数量
     */
    private TextView lajiaobi_num;
    /**
     * 立即充值
     */
    private Button btn_addmoney;
    /**
     * 收支记录
     */
    private RecyclerView incomeCosumeView;
    private InComeConsumeAdapter inComeConsumeAdapter;
    /**
     * 分页处理
     */
    private int page;
    /**
     * Next page the listener may request: 0 until the first page loads, then page + 1 after each
     * successful load, so it stays equal to page while a request is pending or after one fails.
     */
    private int nextIndex;

    public MyShopWalletFragment() {
        // Required empty public constructor
    }

    public static MyShopWalletFragment newInstance() {
        return new MyShopWalletFragment();
    }

    @Override
    public void bindView(View view) {
        image_empty = view.findViewById(R.id.image_empty);
        lajiaobi_num = view.findViewById(R.id.lajiaobi_num);
        btn_addmoney = view.findViewById(R.id.btn_addmoney);
        btn_addmoney.setOnClickListener(this);
        incomeCosumeView = view.findViewById(R.id.incomeCosumeView);
        incomeCosumeView.setLayoutManager(new LinearLayoutManager(_mActivity));
        inComeConsumeAdapter = new InComeConsumeAdapter(_mActivity,false);
        incomeCosumeView.setAdapter(inComeConsumeAdapter);
        incomeCosumeView.setItemAnimator(new DefaultItemAnimator());
        incomeCosumeView.addItemDecoration(new ListViewDividerItemDecoration(_mActivity, 1, R.drawable.style_divider_color_gray));
        initPullUpRefress();
    }

    @Override
    public void initDatas() {
        // Resetting both counters makes a repeated initDatas start over at page 1, and nextIndex 0
        // blocks load-more until that first page succeeds.
        page = 1;
        nextIndex = 0;
        getWalletInfo();
        getwalletLog();
    }

    /**
     * 商家钱包信息
     */
    private void getWalletInfo(){
        WalletBean.get(appContext, new JsonParseUtils.OnJsonParseCallBack2<WalletBean>() {
            @Override
            public void onSuccess(WalletBean bean) {
                bean.getCoin_blance();
                bean.getZi_blance();
                // The balance reaches the screen only through the bean's animator on lajiaobi_num;
                // a failed request leaves the view unchanged.
                bean.coinBlanceAnimator(lajiaobi_num);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 获取钱包流水信息
     */
    private void getwalletLog(){
        TradeRecordBean.get(appContext,false,page,new JsonParseUtils.OnJsonArrayParseCallBack2<TradeRecordBean>(){

            @Override
            public void onSuccess(List<TradeRecordBean> list) {
                // For example, a successful page 1 sets nextIndex to 2, which lets the next scroll
                // fetch page 2.
                nextIndex=page+1;
                inComeConsumeAdapter.addAll(list);
            }

            @Override
            public void onFail() {
                // Only a first-page failure shows the empty image; a later failure keeps the rows
                // already shown, and since nextIndex still equals page, no further page is
                // requested.
                if(page==1){
                    image_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_shop_wallet;
    }

    //上拉加载更多
    private void initPullUpRefress() {
        incomeCosumeView.addOnScrollListener(new XOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Trace: after page 1 loads, nextIndex 2 > 1, so page becomes 2 and is fetched;
                // until that reply arrives, nextIndex 2 equals page 2, so repeated scroll events
                // send no duplicate requests.
                if(nextIndex>1&&nextIndex>page){
                    page=nextIndex;
                    getwalletLog();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The parent fragment must be a SupportFragment or the cast throws ClassCastException; the
        // payment screen is started from it, with this fragment passed alongside.
        if (v.equals(btn_addmoney)) {
            //跳转到支付界面
            FragmentHelper.startFragment((SupportFragment) getParentFragment(),this, PayShowFragment.newInstance());
        }
    }
}
