package com.zx.yimei.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zx.standin.State;
import com.zx.standin.Wallet;
import com.zx.yimei.R;
import com.zx.yimei.testing.StandIn;

import java.time.Duration;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
