/*
 * Shows a wallet screen with a balance, shortcut buttons and two tabs of flow ticket lists, then
 * loads wallet data and pushes it into those tabs. bindView looks up the views, registers this
 * fragment as the click listener and creates the two tab fragments. initDatas then fetches the
 * wallet, and its callbacks write straight into those fragments, so bindView must have run first.
 * retDatas puts the balance and both lists back to empty, and onClick opens other screens from the
 * parent fragment.
 */
package com.zx.yimei.fragment.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zx.utils.json.JsonParseUtils;
import com.zx.yimei.R;
import com.zx.yimei.adapters.YMFragmentPagerAdapter;
import com.zx.yimei.bean.WalletBean;
import com.zx.yimei.fragment.base.BaseRefressFragment;
import com.zx.yimei.fragment.dialog.DescDialog;
import com.zx.yimei.helper.FragmentHelper;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 类 描 述：我的钱包<br>
 */
public class MyWalletFragment extends BaseRefressFragment {
    @Override
    public int bindViewId() {
        return R.layout.fragment_money;
    }

    /**
     * Plain factory that takes no arguments, so every instance starts with the same state.
     */
    public static MyWalletFragment newInstance() {
        return new MyWalletFragment();
    }

    TextView lajiaobi_num;
    Button btn_addmoney, btn_getmoney;

    ImageView image_income;
    TextView tv_myincome;

    ImageView image_desc, image_unread;
    ImageView image_liuliangquan;
    TextView tv_liuliangquan;

    ImageView image_consume;
    TextView tv_consume;

    TabLayout ymTabLayout;
    ViewPager ymViewPager;

    @Override
    public void bindView(View parentView) {
        lajiaobi_num = parentView.findViewById(R.id.lajiaobi_num);
        btn_addmoney = parentView.findViewById(R.id.btn_addmoney);
        btn_getmoney = parentView.findViewById(R.id.btn_getmoney);

        image_income = parentView.findViewById(R.id.image_income);
        tv_myincome = parentView.findViewById(R.id.tv_myincome);

        image_desc = parentView.findViewById(R.id.image_desc);
        image_unread = parentView.findViewById(R.id.image_unread);
        image_liuliangquan = parentView.findViewById(R.id.image_liuliangquan);
        tv_liuliangquan = parentView.findViewById(R.id.tv_liuliangquan);
        image_consume = parentView.findViewById(R.id.image_consume);
        tv_consume = parentView.findViewById(R.id.tv_consume);

        ymTabLayout = parentView.findViewById(R.id.tabLayout_wallet);

        ymViewPager = parentView.findViewById(R.id.viewPager_wallet);

        // Each of these views sends its taps to this fragment's onClick, which tells them apart by
        // identity.
        image_desc.setOnClickListener(this);
        btn_addmoney.setOnClickListener(this);
        btn_getmoney.setOnClickListener(this);
        tv_myincome.setOnClickListener(this);
        image_income.setOnClickListener(this);
        image_liuliangquan.setOnClickListener(this);
        tv_liuliangquan.setOnClickListener(this);
        image_consume.setOnClickListener(this);
        tv_consume.setOnClickListener(this);

        // Both lists are instance fields created once, so clearing them stops a repeated bindView
        // call from adding a second pair of tabs.
        titleList.clear();
        titleList.add("最近领取");
        titleList.add("即将失效");

        fragmentList.clear();

        // The flag picks the list type: false for the first tab, true for the second. Insertion
        // order must match titleList, because index 0 pairs the first title with the false
        // instance.
        flowTicketListFragment = FlowTicketListFragment.newInstance(false);
        overdueFlowTicketListFragment = FlowTicketListFragment.newInstance(true);

        fragmentList.add(flowTicketListFragment);
        fragmentList.add(overdueFlowTicketListFragment);
        // The child fragment manager makes this fragment own the tab pages. setupWithViewPager
        // then builds the tabs from the adapter's titles.
        ymViewPager.setAdapter(new YMFragmentPagerAdapter(getChildFragmentManager(), titleList, fragmentList));
        ymTabLayout.setupWithViewPager(ymViewPager);

    }

    /**
     * Both stay null until bindView creates them, which is why retDatas checks them before use.
     */
    FlowTicketListFragment flowTicketListFragment, overdueFlowTicketListFragment;

    @Override
    public void retDatas() {
        // Guarded because retDatas may run before bindView has found the views.
        if (lajiaobi_num != null) {
            lajiaobi_num.setText(String.valueOf(0));
        }
        if (flowTicketListFragment != null && overdueFlowTicketListFragment != null) {
            flowTicketListFragment.setDataList(null);
            overdueFlowTicketListFragment.setDataList(null);
        }
    }

    @Override
    public void initDatas() {

        getWalletInfo();
    }

    private ArrayList<String> titleList = new ArrayList<>();

    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    /**
     * On success the balance is animated into lajiaobi_num, new coupons fill the first tab and
     * overdue coupons fill the second. On failure both tabs get null lists. Neither callback
     * checks for null views or fragments.
     */
    private void getWalletInfo() {
        WalletBean.get(appContext, new JsonParseUtils.OnJsonParseCallBack2<WalletBean>() {
            @Override
            public void onSuccess(WalletBean wallet) {

                int coin_blance = wallet.getCoin_blance(); //蜡笔数量
                int zi_blance = wallet.getZi_blance(); //收益（余额）

                wallet.coinBlanceAnimator(lajiaobi_num); //蜡笔数量显示动画

                flowTicketListFragment.setDataList(wallet.getNew_coupon());

                List<WalletBean.CouponBean> overdue_coupon = wallet.getOverdue_coupon();
                // A null or empty overdue list hides the unread dot as INVISIBLE, which keeps its
                // layout space. One or more overdue coupons makes it visible.
                if (overdue_coupon != null && !overdue_coupon.isEmpty()) {
                    image_unread.setVisibility(View.VISIBLE);
                } else {
                    image_unread.setVisibility(View.INVISIBLE);
                }
                overdueFlowTicketListFragment.setDataList(overdue_coupon);
            }

            @Override
            public void onFail() {
                flowTicketListFragment.setDataList(null);
                overdueFlowTicketListFragment.setDataList(null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_addmoney)) {// 充蜡笔
            // Each screen is started from the parent fragment, so the parent must be a
            // SupportFragment or the cast throws ClassCastException.
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), MyWalletFragment.this, PayShowFragment.newInstance());
        } else if (v.equals(image_income) || v.equals(tv_myincome)) {// 我的收益
            // The same fragment serves both records: true opens the income view here, false opens
            // the consume view below.
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), MyWalletFragment.this, InComeAndConsumeFragment.newInstance(true));
        } else if (v.equals(image_consume) || v.equals(tv_consume)) { // 消费记录
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), MyWalletFragment.this, InComeAndConsumeFragment.newInstance(false));
        } else if (v.equals(image_liuliangquan)) {// 我的流量券
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), MyWalletFragment.this, MyFlowTicketFragment.newInstance());
        } else if (v.equals(btn_getmoney)) {// 提现
            FragmentHelper.startFragment((SupportFragment) getParentFragment(), MyWalletFragment.this, WithdrawMoneyFragment.newInstance());
        } else if (v.equals(image_desc)) {// 流量券说明
            // Opens the flow ticket description in a dialog on the host activity, using the text
            // of the flowTicketDesc string resource.
            DescDialog.open(_mActivity, null, getString(R.string.flowTicketDesc));
        }
    }
}
