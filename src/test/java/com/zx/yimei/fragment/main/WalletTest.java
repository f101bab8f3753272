package com.zx.yimei.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.zx.standin.State;
import com.zx.standin.Wallet;
import com.zx.utils.http.OKHttpPreferences;
import com.zx.yimei.R;
import com.zx.yimei.fragment.dialog.UseFlowTicketDialog;
import com.zx.yimei.testing.StandIn;

import java.time.Duration;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // TEMP until YiMeiApp compiles
public class WalletTest {

    private State.User me;
    private SupportActivity activity;

    @Before
    public void logIn() {
        me = StandIn.logIn(0);
    }

    @Test
    public void incomeAndSpendingRecords() {
        Wallet wallet = StandIn.state().wallet;
        wallet.balance(me.uid).zi = 40;
        wallet.balance(me.uid).coin = 150;
        reward(wallet, 20001, "小红", me.uid, "我", "玫瑰", 2, 20);
        reward(wallet, me.uid, "我", 20002, "小蓝", "啤酒", 1, 50);

        open(InComeAndConsumeFragment.newInstance(true));
        assertEquals("我的收益", text(R.id.toolBar_tv_title));
        assertEquals("40", text(R.id.lajiaobi_num));
        View row = row(R.id.incomeCosumeView, 0);
        assertEquals("收到小红的礼物：玫瑰x2", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("+20", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(1, list(R.id.incomeCosumeView).getAdapter().getItemCount());
    }

    @Test
    public void rechargeHistory() {
        Wallet wallet = StandIn.state().wallet;
        Wallet.TopUp order = new Wallet.TopUp();
        order.orderNo = "YM1"; order.uid = me.uid; order.way = "ali"; order.money = 3000; order.coin = 300; order.tm = Wallet.now();
        wallet.topUps.add(order);
        wallet.pay("YM1");
        open(DepositMoneyRecordFragment.newInstance());
        View row = row(R.id.depositMoney_recycler, 0);
        assertEquals("+30.0", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("充值流水号:ALIYM1", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("余额：300辣椒币", ((TextView) row.findViewById(R.id.tv_rest_money)).getText().toString());
    }

    @Test
    public void withdrawChecksInOrderThenSubmits() {
        open(WithdrawMoneyFragment.newInstance());
        click(R.id.btn_sure);
        assertEquals("请先绑定微信账号", ShadowToast.getTextOfLatestToast());
        new OKHttpPreferences(RuntimeEnvironment.getApplication()).wxIsBinding(true); // as binding WeChat leaves it
        click(R.id.btn_sure);
        assertEquals("请先认真阅读《蚂媒提现服务协议》并勾选同意", ShadowToast.getTextOfLatestToast());
        click(R.id.cb_accept);
        click(R.id.btn_sure);
        assertEquals("请输入要提现的辣椒籽数量", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_count, "100");
        click(R.id.btn_sure);
        assertEquals("没有可提现的辣椒籽", ShadowToast.getTextOfLatestToast());

        StandIn.state().wallet.balance(me.uid).zi = 500;
        open(WithdrawMoneyFragment.newInstance());
        assertEquals("500", text(R.id.tv_sr));
        type(R.id.edit_count, "600");
        click(R.id.btn_sure);
        assertEquals("请正确输入辣椒籽数量", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_count, "200");
        assertEquals("预计到账：20.00元", text(R.id.tv_get_money_desc));
        click(R.id.btn_sure);
        assertEquals("您的提现申请已提交，将于7个工作日内进行处理", ShadowToast.getTextOfLatestToast());
        assertEquals("300", text(R.id.tv_sr));
        assertEquals("", text(R.id.edit_count));
        assertEquals(300, StandIn.state().wallet.balance(me.uid).zi);
        assertEquals(2000, StandIn.state().wallet.withdrawals.get(0).money);
    }

    @Test
    public void flowTicketTabsAndUseOne() {
        Wallet wallet = StandIn.state().wallet;
        Wallet.Coupon douyin = wallet.grant(me.uid, "抖音", 50, 30);
        wallet.grant(me.uid, "快手", 20, 30);
        wallet.grant(me.uid, "云信", 10, 30).stat = 2;
        wallet.grant(me.uid, "抖音", 30, 30).stat = 3;
        wallet.grant(me.uid, "快手", 40, -1);
        open(MyFlowTicketFragment.newInstance());
        TabLayout tabs = activity.findViewById(R.id.tabLayout_ym2);
        assertEquals("全部5", tabs.getTabAt(0).getText().toString());
        assertEquals("待使用2", tabs.getTabAt(1).getText().toString());
        assertEquals("使用中1", tabs.getTabAt(2).getText().toString());
        assertEquals("历史记录", tabs.getTabAt(3).getText().toString());

        tabs.getTabAt(3).select();
        StandIn.settle();
        assertEquals(2, page(3).getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        StandIn.settle();
        RecyclerView unused = page(1);
        assertEquals(2, unused.getAdapter().getItemCount());
        View row = unused.getLayoutManager().findViewByPosition(1);
        assertEquals("抖音流量券", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.btn_use).performClick();
        StandIn.settle();
        UseFlowTicketDialog dialog = (UseFlowTicketDialog) activity.getSupportFragmentManager().findFragmentByTag("UseFlowTicketDialog");
        dialog.getView().findViewById(R.id.btn_sure).performClick();
        StandIn.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, douyin.stat);
        assertEquals(1, douyin.process_stat);
    }

    private RecyclerView page(int index) {
        ViewPager pager = activity.findViewById(R.id.viewPager_ym2);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return page.getView().findViewById(R.id.ymRecyclerView);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        StandIn.settle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        StandIn.settle();
    }

    private static void reward(Wallet wallet, int from, String nick, int to, String toNick, String prop, int unit, int price) {
        Wallet.Reward reward = new Wallet.Reward();
        reward.uid = from;
        reward.nick = nick;
        reward.toUid = to;
        reward.toNick = toNick;
        reward.propName = prop;
        reward.unit = unit;
        reward.price = price;
        reward.tm = Wallet.now();
        wallet.rewards.add(reward);
    }

    private void open(SupportFragment fragment) {
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        activity.loadRootFragment(android.R.id.content, fragment);
        StandIn.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private View row(int id, int position) {
        return list(id).getLayoutManager().findViewByPosition(position);
    }
}
