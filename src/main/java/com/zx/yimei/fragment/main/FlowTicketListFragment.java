/*
 * Lists flow tickets handed in by the owning screen and sends no request of its own, so initDatas
 * is empty. setDataList replaces the rows and toggles the empty image. The factory stores
 * isOverdue before the view is built. Tapping any ticket opens the use dialog for that ticket's
 * id.
 */
package com.zx.yimei.fragment.main;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.yimei.R;
import com.zx.yimei.adapters.FlowTicketAdapter;
import com.zx.yimei.bean.WalletBean;
import com.zx.yimei.fragment.base.BaseTabFragment;
import com.zx.yimei.fragment.dialog.UseFlowTicketDialog;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.listener.OnAdapterAction;

import java.util.List;

/**
 * 流量票列表
 */
public class FlowTicketListFragment extends BaseTabFragment implements OnAdapterAction<WalletBean.CouponBean> {
    private boolean isOverdue;

    private RecyclerView ymRecyclerView;
    private FlowTicketAdapter flowTicketAdapter;
    private LinearLayoutManager manager;

    private ImageView image_empty;

    //新建实例
    public static FlowTicketListFragment newInstance(boolean isOverdue) {
        FlowTicketListFragment flow = new FlowTicketListFragment();
        flow.setOverdue(isOverdue);
        return flow;
    }

    public void setOverdue(boolean isOverdue) {
        this.isOverdue = isOverdue;
    }

    //刷新流量票列表
    public void setDataList(List<WalletBean.CouponBean> dataList) {
        if (flowTicketAdapter != null) {
            flowTicketAdapter.clear();
            flowTicketAdapter.addList(dataList);
        }
        // A null or empty list shows the empty image; otherwise the image is hidden.
        if (dataList == null || dataList.isEmpty()) {
            image_empty.setVisibility(View.VISIBLE);
        } else {
            image_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindView(View view) {
        image_empty = view.findViewById(R.id.image_empty);
        // Swaps the layout's default empty picture for a ticket-specific one.
        image_empty.setImageResource(R.mipmap.icon_empty_ticket);
        //列表
        ymRecyclerView = view.findViewById(R.id.ymRecyclerView);
        manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // This fragment is passed in as the adapter's action listener.
        flowTicketAdapter = new FlowTicketAdapter(_mActivity, this);
        ymRecyclerView.setAdapter(flowTicketAdapter);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAction(ActionTypeEnum typeEnum, WalletBean.CouponBean data, int position) {
        // Every action type opens the dialog with the ticket id; typeEnum and position are not
        // read.
        UseFlowTicketDialog.open(_mActivity, data.getId());
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_flow_ticket;
    }


}
