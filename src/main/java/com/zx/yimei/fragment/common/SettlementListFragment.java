/*
 * Lists settlement orders for one settlement status in a vertical RecyclerView backed by
 * SettlementListAdapter. The factory method decides whether the adapter is told the viewer is a
 * shop user: open sets it, and newInstance leaves it false. Scrolling to the end triggers a
 * delayed load of the next page through initDatas when the page counters allow it.
 */
package com.zx.yimei.fragment.common;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.yimei.R;
import com.zx.yimei.adapters.SettlementListAdapter;
import com.zx.yimei.fragment.base.BaseCanRefressFragment;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.listener.XOnScrollListener;

/**
 * package:com.zx.yimei.fragment.common
 * describe: 结算列表
 */
public class SettlementListFragment extends BaseCanRefressFragment implements OnAdapterAction<Object> {

    private ImageView image_empty;
    private RecyclerView ymRecyclerView;
    private LinearLayoutManager manager;
    private SettlementListAdapter settlementListAdapter;

    /**
     * page is the page last requested and starts at 1; nextIndex is the page to fetch next, and it
     * is compared against page before more is loaded.
     */
    private int page=1,nextIndex;
    /**
     * Stored per instance; SettlementMainFragment passes 0, 1 or 2, one value per tab.
     */
    private int settlementStat;//结算状态
    private boolean isShopUser;//店铺用户

    public static SettlementListFragment open(int settlementStat) {
        SettlementListFragment settlementListFragment=new SettlementListFragment();
        settlementListFragment.setSettlementStat(settlementStat);
        settlementListFragment.setShopUser(true);
        return settlementListFragment;
    }

    public static SettlementListFragment newInstance(int settlementStat) {
        SettlementListFragment settlementListFragment=new SettlementListFragment();
        settlementListFragment.setSettlementStat(settlementStat);
        return settlementListFragment;
    }

    public void setShopUser(boolean shopUser) {
        isShopUser = shopUser;
    }

    public void setSettlementStat(int settlementStat) {
        this.settlementStat = settlementStat;
    }

    @Override
    public void bindView(View view) {
        image_empty=view.findViewById(R.id.image_empty);
        image_empty.setImageResource(R.mipmap.icon_empty_order);
        ymRecyclerView=view.findViewById(R.id.ymRecyclerView);
        ymRecyclerView.setBackgroundColor(getResources().getColor(R.color.layout_back));

        manager=new LinearLayoutManager(appContext);//线性布局
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());

        settlementListAdapter=new SettlementListAdapter(appContext);
        // The flag is copied to the adapter only here, so setShopUser must be called before the
        // view is bound; later calls do not reach the adapter.
        settlementListAdapter.setShopUser(isShopUser);
        settlementListAdapter.setOnAdapterAction(this);
        ymRecyclerView.setAdapter(settlementListAdapter);

        loadMoreListener();
    }

    @Override
    public void retDatas() {

    }

    private void loadMoreListener() {
        ymRecyclerView.addOnScrollListener(new XOnScrollListener() {
            @Override
            public void onLoadMore() {
                // More is loaded only when nextIndex is above 1 and ahead of page. For example,
                // with page 1 and nextIndex 2, it waits one second, sets page to 2 and calls
                // initDatas, while nextIndex equal to page does nothing.
                if (nextIndex >1){
                    if (nextIndex > page){
                        ymRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page=nextIndex;
                                initDatas();
                            }
                        },1000);
                    }
                }
            }
        });
    }

    @Override
    public void initDatas() {
        // Each call appends six plain Object items to the adapter, so a load-more grows the list
        // by six rows rather than replacing it.
        settlementListAdapter.add(new Object());
        settlementListAdapter.add(new Object());
        settlementListAdapter.add(new Object());
        settlementListAdapter.add(new Object());
        settlementListAdapter.add(new Object());
        settlementListAdapter.add(new Object());
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_recyclerview2;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAction(ActionTypeEnum actionTypeEnum, Object object, int position) {

    }
}
