/*
 * A payment result page. It shows a success or failure icon, and after a success with a bean it
 * shows the amount paid, the coins gained and today's date. Use newInstance, which sets the bean
 * and status before the view is bound. One button returns to a wallet screen and the other returns
 * to recharging, reusing a fragment already on the stack when one is found.
 */
package com.zx.yimei.fragment.main;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.zx.utils.base.DateUtils;
import com.zx.yimei.R;
import com.zx.yimei.YiMeiApp;
import com.zx.yimei.bean.GoodsBean;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.fragment.shop.MyShopWalletFragment;
import com.zx.yimei.helper.AppFitterHelper;

import me.yokeyword.fragmentation.SupportFragment;

public class PayStatusFragment extends BaseViewFragment {
    private boolean payStatus;
    private GoodsBean goodsBean;
    private Group groupStatus;
    private ImageView pay_status_image;
    private TextView tv_money,tv_ljb,tv_time;
    private Button btn_wallet,btn_money;

    /**
     * Fields are set right after construction, before the framework calls bindView, which reads
     * them.
     */
    public static PayStatusFragment newInstance(GoodsBean goodsBean,boolean payStatus) {
        PayStatusFragment payStatusFragment = new PayStatusFragment();
        payStatusFragment.setGoodsBean(goodsBean);
        payStatusFragment.setPayStatus(payStatus);
        return payStatusFragment;
    }

    public void setGoodsBean(GoodsBean goodsBean) {
        this.goodsBean = goodsBean;
    }

    public void setPayStatus(boolean payStatus) {
        this.payStatus = payStatus;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_pay_status;
    }

    @Override
    public void bindView(View view) {
        groupStatus = view.findViewById(R.id.groupStatus);
        // INVISIBLE hides the group after a failure while keeping its space in the layout.
        groupStatus.setVisibility(payStatus ? View.VISIBLE: View.INVISIBLE);
        pay_status_image = view.findViewById(R.id.pay_status_image);
        tv_money = view.findViewById(R.id.tv_money);
        tv_ljb = view.findViewById(R.id.tv_ljb);
        tv_time = view.findViewById(R.id.tv_time);
        btn_wallet = view.findViewById(R.id.btn_wallet);
        btn_money = view.findViewById(R.id.btn_money);

        btn_wallet.setOnClickListener(this);
        btn_money.setOnClickListener(this);

        // After a failure, or with no bean, only the failure icon changes. The texts keep their
        // layout values.
        if (goodsBean!=null && payStatus){
            if (YiMeiApp.isDebug){
                float money = goodsBean.getMoney()/100f;
                AppFitterHelper.setMoneyText(tv_money, true, String.valueOf(money));
            }else {
                // Release truncates to whole units: 2050 shows "20", where debug shows "20.5".
                int money = (int) (goodsBean.getMoney()/100f);
                AppFitterHelper.setMoneyText(tv_money, true, String.valueOf(money));
            }

            tv_ljb.setText(coinHtml(goodsBean.getCoin()));
            tv_time.setText(DateUtils.getNowTime("yyyy-MM-dd"));
        }

        pay_status_image.setImageResource(payStatus?
                R.mipmap.icon_pay_success:R.mipmap.icon_pay_fail);
    }

    /**
     * Builds styled text. For example, coin 50 becomes "+50" in gold followed by the label in dark
     * grey.
     */
    private static Spanned coinHtml(int coin){
        return Html.fromHtml("<label><font color='#f2d360'>+"+coin+
                "</font><font color='#333333'>辣椒籽</font></label>");
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View view) {
        if (view.equals(btn_wallet)){
            SupportFragment supportFragment ;
            // User type 1 goes to the shop wallet. Every other type goes to the plain wallet.
            if (fragmentPref.getUserType()==1){
                supportFragment = findFragment(MyShopWalletFragment.class);
            } else {
                supportFragment = findFragment(MyWalletFragment.class);
            }
            if (supportFragment!=null){
                // False keeps the found wallet and pops only the fragments above it.
                popTo(supportFragment.getClass(),false);
            }else {
                // With no wallet on the stack, a new one replaces this page.
                startWithPop(fragmentPref.getUserType()==1?MyShopWalletFragment.newInstance():
                        MyWalletFragment.newInstance());
            }
        }else if (view.equals(btn_money)){
            SupportFragment supportFragment = findFragment(PayShowFragment.class);
            if (supportFragment!=null){
                // Pops back to the existing recharge screen. If none is on the stack, it falls
                // back to a normal back press.
                popTo(PayShowFragment.class,false);
            }else {
                onBackPressedSupport();
            }
        }

    }
}
