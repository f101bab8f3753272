/*
 * Shows the HonglistBean entries of one order in a vertical RecyclerView and routes each row's
 * actions to reward and evaluation dialogs. show() creates the fragment and copies the status, the
 * order and its entry list into it before the view exists; bindView later hands that list and
 * status to OrderHongRensAdapter, so the setters must run before binding. The fragment registers
 * itself as the adapter's action listener and also passes itself to the evaluation dialog, so
 * actions from both sources arrive in onAction. NOTIFY_DATA_SET_CHANGED there replaces one row and
 * redraws the list.
 */
package com.zx.yimei.fragment.shop;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.yimei.R;
import com.zx.yimei.adapters.shop.OrderHongRensAdapter;
import com.zx.yimei.bean.OrderBean;
import com.zx.yimei.fragment.base.BaseTabFragment;
import com.zx.yimei.fragment.dialog.EvalueUserDialog;
import com.zx.yimei.fragment.dialog.RewardDialog;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.view.decoration.CommItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderHongRensFragment extends BaseTabFragment implements OnAdapterAction<OrderBean.HonglistBean> {
    private RecyclerView ymRecyclerView;
    private OrderHongRensAdapter mAdapter;
    /**
     * Created eagerly so setDataList can fill it before bindView runs, which means the null check
     * in setDataList always passes here.
     */
    private List<OrderBean.HonglistBean> honglistBeans = new ArrayList<>();
    private OrderBean mOrderBean;
    /**
     * Read only in bindView, so changing it after the adapter exists does not reach that adapter.
     */
    private int stat;

    /**
     * Returns nothing: the new fragment replaces whatever is in layoutId and the transaction is
     * committed. orderBean must not be null, and getHonglist() must not return null, because
     * ArrayList.addAll throws on a null list.
     */
    public static void show(FragmentManager fm, int layoutId, OrderBean orderBean, int stat) {
        ShopOrderHongRensFragment hongRensFragment = new ShopOrderHongRensFragment();
        hongRensFragment.setStat(stat);
        hongRensFragment.setOrderBean(orderBean);
        hongRensFragment.setDataList(orderBean.getHonglist());
        fm.beginTransaction().replace(layoutId, hongRensFragment).commit();
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public void setOrderBean(OrderBean orderBean) {
        this.mOrderBean = orderBean;
    }

    /**
     * Copies the element references into the fragment's own list, so later adds or removes on the
     * passed list are not seen here, while the entry objects themselves stay shared.
     */
    public void setDataList(List<OrderBean.HonglistBean> list) {
        if (honglistBeans != null) {
            honglistBeans.clear();
            honglistBeans.addAll(list);
        }
    }

    @Override
    public void bindView(View v) {
        ymRecyclerView = v.findViewById(R.id.hongrenRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ymRecyclerView.setLayoutManager(layoutManager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ymRecyclerView.addItemDecoration(CommItemDecoration.createVertical(_mActivity, getResources().getColor(R.color.layout_back), 0.5f));
        mAdapter = new OrderHongRensAdapter(appContext);
        mAdapter.setStat(stat);
        // The adapter is filled with the list as it stands at bind time.
        mAdapter.addList(honglistBeans);
        mAdapter.setOnAdapterAction(this);
        ymRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_order_hongrens;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAction(ActionTypeEnum action, OrderBean.HonglistBean bean, int position) {
        switch (action) {
            case REWARD: //打赏
                // The Integer passed back is ignored, so the list is not refreshed after a reward.
                RewardDialog.open(_mActivity, mOrderBean, bean.getUid(), new OnViewCallBack<Integer>() {
                    @Override
                    public void onCall(Integer integer) {

                    }
                });
                break;
            case EVALUATE:  //评价
                // This fragment is the dialog's OnAdapterAction, so any action the dialog reports
                // comes back into this same switch.
                EvalueUserDialog.open(_mActivity, mOrderBean, bean, position, this);
                break;
            case NOTIFY_DATA_SET_CHANGED: //改变适配器当前数据
                // mAdapter is null until bindView has run, so an action arriving before that is
                // dropped.
                if (mAdapter != null) {
                    // Puts bean at position, then redraws every row rather than only the changed
                    // one.
                    mAdapter.set(bean, position);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
