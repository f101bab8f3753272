/*
 * Shows one suggested order in a vertical list and opens that order's details when the list
 * reports an action. show() stores the order on a new instance before it commits the replace
 * transaction. bindView builds the adapter and initDatas adds the stored order to it, so initDatas
 * needs bindView to have run first.
 */
package com.zx.yimei.fragment.main;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.yimei.R;
import com.zx.yimei.adapters.YiMeiWorkAdapter;
import com.zx.yimei.bean.OrderBean;
import com.zx.yimei.fragment.base.BaseTabFragment;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnAdapterAction;

import me.yokeyword.fragmentation.SupportFragment;

public class RecommendOrderFragment extends BaseTabFragment implements OnAdapterAction<OrderBean> {

    private RecyclerView ymRecyclerView;
    private YiMeiWorkAdapter yiMeiWorkAdapter;
    private LinearLayoutManager manager;

    public static void show(FragmentManager fragmentManager, int id, OrderBean orderBean) {
        RecommendOrderFragment fragment = new RecommendOrderFragment();
        // The order is set on the instance before the transaction commits, so it is already there
        // when the fragment builds its list.
        fragment.setSuggestBean(orderBean);
        fragmentManager.beginTransaction().replace(id, fragment).commit();
    }

    OrderBean suggestBean;

    public void setSuggestBean(OrderBean suggestBean) {
        this.suggestBean = suggestBean;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_recyclerview3;
    }

    @Override
    public void bindView(View view) {

        ymRecyclerView = view.findViewById(R.id.ymRecyclerView);
        manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //添加推荐数据
        yiMeiWorkAdapter = new YiMeiWorkAdapter(appContext, false);
        yiMeiWorkAdapter.setOnAdapterAction(this);
        ymRecyclerView.setAdapter(yiMeiWorkAdapter);
    }

    @Override
    public void initDatas() {
        // A null suggestion leaves the list empty.
        if (suggestBean != null)
            yiMeiWorkAdapter.add(suggestBean);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAction(ActionTypeEnum typeEnum, OrderBean orderBean, int pos) {
        // Every action type opens the details of the tapped order by its quest id. The parent
        // fragment is cast to SupportFragment, so this fragment must be hosted inside one.
        FragmentHelper.startFragment((SupportFragment) getParentFragment(), this, OrderDetailsFragment.newInstance(orderBean.getQuest_id()));
    }
}
