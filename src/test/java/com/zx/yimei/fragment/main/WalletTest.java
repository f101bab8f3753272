/*
 * Drives the wallet screens of MainActivity under Robolectric against the StandIn wallet state:
 * balances and tickets, top-up with its pay-way sheet and payment result, recharge history, income
 * and spending records, withdrawal and flow tickets. Each test seeds Wallet fields directly, opens
 * the wallet through openWallet(), and then works on whichever fragment is on top of fl_container.
 * The view, text, click and type helpers all resolve ids against that top fragment, so the same id
 * reaches a different screen once a new page is on top. Assertions check both the screen and the
 * Wallet records the screens created or changed.
 */
package com.zx.yimei.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.fragment.base.dialog.NiceDialog;
import com.zx.yimei.fragment.dialog.UseFlowTicketDialog;
import com.zx.yimei.testing.Finger;
import com.zx.yimei.testing.StandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D1 my wallet, C2 top-up (unpaid, and paid by the payment's notice), C3 recharge history, D2 records, D3 withdrawal, D4 flow tickets. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Logged in before each test; its uid keys every balance, grant, top-up and reward the tests
     * make.
     */
    private State.User me;
    private Wallet wallet;
    private MainActivity activity;

    /**
     * Runs before each test so the wallet state can be seeded for the logged-in user before any
     * screen opens.
     */
    @Before
    public void logIn() {
        me = StandIn.logIn(0);
        wallet = StandIn.state().wallet;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's height, so the ticket lists get rows under the wallet's header
    public void myWalletShowsCoinsAndTickets() {
        // The wallet header shows this coin count, 120, once the count-up has finished.
        wallet.balance(me.uid).coin = 120;
        // Two grants for this user. The test expects the later grant first in the recent list, and
        // only the grant whose last argument is 2, not 30, in the expiring list.
        wallet.grant(me.uid, "抖音", 50, 30);
        wallet.grant(me.uid, "快手", 20, 2);
        openWallet();

        assertEquals("120", text(R.id.lajiaobi_num));
        assertEquals(View.VISIBLE, view(R.id.image_unread).getVisibility());
        // Page 0 of the wallet's pager lists recent tickets newest first: the second grant sits in
        // row 0 and the first in row 1.
        RecyclerView recent = walletPage(0);
        assertEquals("快手", ((TextView) row(recent, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("抖音", ((TextView) row(recent, 1).findViewById(R.id.tv_name)).getText().toString());
        RecyclerView expiring = walletPage(1);
        assertEquals(2, expiring.getAdapter().getItemCount()); // the ticket and the footer
        // Using a ticket opens a dialog fragment that the test finds by its tag on the activity's
        // fragment manager.
        row(expiring, 0).findViewById(R.id.btn_use).performClick();
        StandIn.settle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UseFlowTicketDialog"));
    }

    @Test
    public void topUpPreviewsAndOffersPayWaysAndAnUnpaidOrderFails() {
        // A balance of 20 that the top-up page shows, and that must still be 20 after the unpaid
        // order.
        wallet.balance(me.uid).coin = 20;
        openWallet();
        // On the wallet this id opens the top-up page; once that page is on top, the same id
        // submits the amount.
        click(R.id.btn_addmoney);
        assertEquals("20", text(R.id.tv_rest_ljb));
        RecyclerView goods = view(R.id.money_recycler);
        // Six top-up packages; the first costs 6.0 RMB.
        assertEquals(6, goods.getAdapter().getItemCount());
        assertEquals("6.0 RMB", ((TextView) row(goods, 0).findViewById(R.id.tv_need_money)).getText().toString());

        click(R.id.btn_addmoney);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // 25 previews 250 coins, ten per RMB, yet it is refused because the amount must be a
        // multiple of 10; 30 passes and goes on to the pay-way sheet.
        type(R.id.ed_money, "25");
        assertEquals("预计到账：250辣椒币", text(R.id.tv_daozhang_ljz));
        click(R.id.btn_addmoney);
        assertEquals("请输入10以上的整数倍", ShadowToast.getTextOfLatestToast());
        type(R.id.ed_money, "30");
        click(R.id.btn_addmoney);

        // The sheet is a NiceDialog child of the top-up page. For 30 RMB it shows 300 coins, and
        // its price text ends with " 30".
        View sheet = payWaySheet();
        assertEquals("到账：300辣椒币", ((TextView) sheet.findViewById(R.id.tv_ljb_desc)).getText().toString());
        assertTrue(((TextView) sheet.findViewById(R.id.tv_money)).getText().toString().endsWith(" 30"));
        // Choosing the other way hides the check mark on image_alipay; tv_pay then creates an
        // order with way "wechat".
        sheet.findViewById(R.id.wx_pay_layout).performClick();
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.image_alipay).getVisibility());
        sheet.findViewById(R.id.tv_pay).performClick();
        StandIn.settle();
        // WeChat is not installed: the order waits unpaid and the screen stays
        assertEquals("wechat", wallet.topUps.get(0).way);
        assertTrue(top() instanceof PayShowFragment);

        // A new sheet comes up with image_alipay checked again, so the earlier choice does not
        // carry over.
        click(R.id.btn_addmoney);
        sheet = payWaySheet();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.image_alipay).getVisibility());
        sheet.findViewById(R.id.tv_pay).performClick();
        StandIn.settle();
        Wallet.TopUp order = wallet.topUps.get(1);
        // The order stores money in fen: 30 RMB is 3000.
        assertEquals(3000, order.money);
        assertEquals("ali", order.way);
        // Alipay answers unpaid: the app's failure page, and no coins
        PayStatusFragment status = await(PayStatusFragment.class);
        // groupStatus stays hidden on the failure page; the order is unpaid and the balance is
        // still 20.
        assertEquals(View.INVISIBLE, status.getView().findViewById(R.id.groupStatus).getVisibility());
        assertFalse(order.paid);
        assertEquals(20, wallet.balance(me.uid).coin);
    }

    @Test
    public void topUpPaidByItsNoticeShowsSuccessAndTheCoins() throws Exception {
        // No balance is set, so the 300 shown at the end comes only from this top-up.
        openWallet();
        click(R.id.btn_addmoney);
        row(view(R.id.money_recycler), 1).performClick(); // 30 RMB for 300 coins
        StandIn.settle();
        ShadowDialog.getLatestDialog().cancel(); // changes her mind and types an amount; the package keeps its price
        // Typing 25 after cancelling does not change the package: the later checks still expect a
        // 30 RMB order worth 300.
        type(R.id.ed_money, "25");
        row(view(R.id.money_recycler), 1).performClick();
        StandIn.settle();
        payWaySheet().findViewById(R.id.tv_pay).performClick();
        StandIn.settle();
        // The payment answers unpaid first, so the failure page opens; btn_money on it leads back
        // to the PayShowFragment.
        await(PayStatusFragment.class);
        click(R.id.btn_money);
        PayShowFragment payShow = (PayShowFragment) top();

        // the back office gets the payment's notice; the Alipay SDK hands the app its answer
        wallet.pay(wallet.topUps.get(0).orderNo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        // Reaches the fragment's private mHandler through reflection and posts what=1 with the
        // result map, the message the SDK thread would otherwise send.
        Field handler = PayShowFragment.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(payShow)).obtainMessage(1, result).sendToTarget();
        StandIn.settle();

        assertEquals(View.VISIBLE, view(R.id.groupStatus).getVisibility());
        assertTrue(text(R.id.tv_money).endsWith(" 30"));
        // The success page shows the amount paid, 30, and the seeds credited, +300.
        assertEquals("+300辣椒籽", text(R.id.tv_ljb));
        click(R.id.btn_wallet);
        // btn_wallet returns to the wallet, which now shows 300 coins from the paid order.
        assertTrue(top() instanceof MyWalletFragment);
        assertEquals("300", text(R.id.lajiaobi_num));
    }

    @Test
    public void rechargeHistoryListsThePaidTopUps() {
        // One paid top-up of 3000 fen and one unpaid one of 600 fen; only the paid order is
        // listed.
        topUp(3000, true);
        topUp(600, false);
        openWallet();
        click(R.id.btn_addmoney);
        click(R.id.tv_pay_record);

        RecyclerView records = view(R.id.depositMoney_recycler);
        assertEquals(1, records.getAdapter().getItemCount());
        View row = row(records, 0);
        // 3000 fen shows as +30.0, with the order's transaction id and a balance of 300 coins
        // after it.
        assertEquals("+30.0", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("充值流水号:" + wallet.topUps.get(0).transactionId, ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("余额：300辣椒币", ((TextView) row.findViewById(R.id.tv_rest_money)).getText().toString());
    }

    @Test
    public void incomeAndSpendingRecords() {
        // Separate balances: zi 40 heads the income page and coin 150 heads the spending page.
        wallet.balance(me.uid).zi = 40;
        wallet.balance(me.uid).coin = 150;
        // A gift from user 20001 to me, 2 units at a price of 20, appears on income as "+20". The
        // price is shown as it is, not multiplied by the units.
        reward(20001, "小红", me.uid, "我", "玫瑰", 2, 20);
        // My own gift to user 20002 at 50 appears on spending as "-50".
        reward(me.uid, "我", 20002, "小蓝", "啤酒", 1, 50);
        openWallet();

        click(R.id.tv_myincome);
        assertEquals("我的收益", text(R.id.toolBar_tv_title));
        assertEquals("40", text(R.id.lajiaobi_num));
        RecyclerView income = view(R.id.incomeCosumeView);
        assertEquals(1, income.getAdapter().getItemCount());
        assertEquals("收到小红的礼物：玫瑰x2", ((TextView) row(income, 0).findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("+20", ((TextView) row(income, 0).findViewById(R.id.tv_price)).getText().toString());

        // Back to the wallet, so the spending entry can be clicked there.
        back();
        click(R.id.tv_consume);
        assertEquals("我的消费", text(R.id.toolBar_tv_title));
        assertEquals("150", text(R.id.lajiaobi_num));
        RecyclerView spending = view(R.id.incomeCosumeView);
        assertEquals(1, spending.getAdapter().getItemCount());
        assertEquals("打赏小蓝", ((TextView) row(spending, 0).findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("-50", ((TextView) row(spending, 0).findViewById(R.id.tv_price)).getText().toString());
    }

    /** An empty first page shows the empty picture until a refresh finds records; after an empty page the end asks again. */
    @Test
    public void incomeRecordsRefreshAndPageOnAfterAnEmptyPage() {
        openWallet();
        click(R.id.tv_myincome);
        // The first page is empty, so the empty picture shows.
        assertEquals(View.VISIBLE, view(R.id.image_empty).getVisibility());
        for (int i = 1; i <= 10; i++) {
            reward(20001, "小红", me.uid, "我", "玫瑰", 1, 10);
        }
        ((InComeAndConsumeFragment) top()).onRefresh(); // pulled down
        // The refresh finds the ten rewards added after the first load and hides the empty
        // picture.
        StandIn.settle();
        assertEquals(View.GONE, view(R.id.image_empty).getVisibility());
        RecyclerView income = view(R.id.incomeCosumeView);
        assertEquals(10, income.getAdapter().getItemCount());
        // The first swipe asks for page two and gets nothing. After an eleventh reward is added,
        // the second swipe asks again and brings the count to 11.
        Finger.swipeUp(income);
        StandIn.settle();
        reward(20001, "小红", me.uid, "我", "啤酒", 1, 10);
        Finger.swipeUp(income);
        StandIn.settle();
        assertEquals(11, income.getAdapter().getItemCount());
    }

    @Test
    public void withdrawChecksInOrderThenSubmits() {
        // The withdrawal checks fire one per press, in order: WeChat bound, agreement ticked,
        // count entered, then some zi available.
        openWallet();
        click(R.id.btn_getmoney);
        click(R.id.btn_sure);
        assertEquals("请先绑定微信账号", ShadowToast.getTextOfLatestToast());
        // as binding WeChat (#69) leaves the app and the server
        new OKHttpPreferences(RuntimeEnvironment.getApplication()).wxIsBinding(true);
        StandIn.state().works.profile(me.uid).wxbind = true;
        // Binding is marked both in the app's preferences and on the user's server profile before
        // the next press.
        click(R.id.btn_sure);
        assertEquals("请先认真阅读《蚂媒提现服务协议》并勾选同意", ShadowToast.getTextOfLatestToast());
        click(R.id.cb_accept);
        click(R.id.btn_sure);
        assertEquals("请输入要提现的辣椒籽数量", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_count, "100");
        click(R.id.btn_sure);
        // With a zi balance of 0, the count of 100 is refused.
        assertEquals("没有可提现的辣椒籽", ShadowToast.getTextOfLatestToast());

        // The balance is raised to 500, and the page is reopened so it reads the new amount.
        wallet.balance(me.uid).zi = 500;
        back();
        click(R.id.btn_getmoney);
        assertEquals("500", text(R.id.tv_sr));
        // The agreement box stays ticked after reopening the page.
        assertTrue(((CheckBox) view(R.id.cb_accept)).isChecked());
        // 600 is more than the 500 balance and is refused; 200 previews 20.00, ten zi per yuan.
        type(R.id.edit_count, "600");
        click(R.id.btn_sure);
        assertEquals("请正确输入辣椒籽数量", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_count, "200");
        assertEquals("预计到账：20.00元", text(R.id.tv_get_money_desc));
        click(R.id.btn_sure);
        assertEquals("您的提现申请已提交，将于7个工作日内进行处理", ShadowToast.getTextOfLatestToast());
        // Submitting 200 leaves 300 on screen and on the server, clears the field, and records a
        // withdrawal of 2000 fen, which is 20.00 yuan.
        assertEquals("300", text(R.id.tv_sr));
        assertEquals("", text(R.id.edit_count));
        assertEquals(300, wallet.balance(me.uid).zi);
        assertEquals(2000, wallet.withdrawals.get(0).money);
    }

    @Test
    public void flowTicketTabsAndUseOne() {
        // Kept so the test can check its stat and process_stat after it is used.
        Wallet.Coupon douyin = wallet.grant(me.uid, "抖音", 50, 30);
        wallet.grant(me.uid, "快手", 20, 30);
        // Five tickets in all. Tab counts expect two waiting to be used and one in use, the ticket
        // given stat 2. The history page holds two rows, from the stat 3 ticket and the one
        // granted with -1.
        wallet.grant(me.uid, "云信", 10, 30).stat = 2;
        wallet.grant(me.uid, "抖音", 30, 30).stat = 3;
        wallet.grant(me.uid, "快手", 40, -1);
        openWallet();
        click(R.id.image_liuliangquan);

        TabLayout tabs = view(R.id.tabLayout_ym2);
        assertEquals("全部5", tabs.getTabAt(0).getText().toString());
        assertEquals("待使用2", tabs.getTabAt(1).getText().toString());
        assertEquals("使用中1", tabs.getTabAt(2).getText().toString());
        assertEquals("历史记录", tabs.getTabAt(3).getText().toString());
        tabs.getTabAt(3).select();
        StandIn.settle();
        // History is tab 3; each tab's list is read from the pager's item for that index.
        assertEquals(2, ticketPage(3).getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        StandIn.settle();
        RecyclerView unused = ticketPage(1);
        assertEquals(2, unused.getAdapter().getItemCount());
        // The unused list is newest first, so row 1 is the first grant, the one kept in douyin.
        View row = row(unused, 1);
        assertEquals("抖音流量券", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        // the first time the user cancels before the code image has come
        synchronized (StandIn.server()) {
            // Inside the lock the main looper is idled directly; StandIn.settle runs only after
            // the lock is released.
            row.findViewById(R.id.btn_use).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.getSupportFragmentManager().findFragmentByTag("UseFlowTicketDialog").requireView().findViewById(R.id.btn_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        StandIn.settle();
        // The second try runs without the lock and confirms with btn_sure.
        row.findViewById(R.id.btn_use).performClick();
        StandIn.settle();
        UseFlowTicketDialog dialog = (UseFlowTicketDialog) activity.getSupportFragmentManager().findFragmentByTag("UseFlowTicketDialog");
        dialog.getView().findViewById(R.id.btn_sure).performClick();
        StandIn.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        // Using the ticket sets it to stat 2, the in-use state counted on the tabs, and
        // process_stat 1; the dialog closes itself.
        assertEquals(2, douyin.stat);
        assertEquals(1, douyin.process_stat);
    }

    @Test
    public void flowTicketsPageOnceAtTheEnd() {
        // Twelve tickets of 10 to 120, so the first page has ten and the next page two.
        for (int i = 1; i <= 12; i++) {
            wallet.grant(me.uid, "抖音", 10 * i, 30);
        }
        openWallet();
        click(R.id.image_liuliangquan);
        RecyclerView all = ticketPage(0);
        assertEquals(10, all.getAdapter().getItemCount());
        Finger.swipeUp(all);
        Finger.swipeUp(all); // at the end again before the next page comes
        // Settles for up to 2 s so the single next-page request can answer; the count ends at 12,
        // not 14.
        StandIn.settleSlowly(Duration.ofSeconds(2));
        assertEquals(12, all.getAdapter().getItemCount());
    }

    /** MainActivity, the YiWo tab, its wallet entry; the balance's count-up has run. */
    private void openWallet() {
        // Each call builds a new activity and stores it, so top() and the helpers use the latest
        // one.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        StandIn.settle();
        click(R.id.tv_wallet);
    }

    /**
     * Pops the top fragment and settles, so the page below is on top for the next helper call.
     */
    private void back() {
        activity.onBackPressed();
        StandIn.settle();
    }

    /**
     * The fragment currently shown in fl_container; every id lookup in this class starts from
     * here.
     */
    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * The result type is inferred from the assignment, so a wrong type only fails with a
     * ClassCastException at the caller.
     */
    private <T extends View> T view(int id) {
        return top().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Clicks, settles, then advances the main looper's clock by 4 s so timed work posted by the
     * click, such as the balance's count-up, has run.
     */
    private void click(int id) {
        view(id).performClick();
        StandIn.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /**
     * Settles after setting the text, so previews computed from the field are on screen before the
     * assert.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        StandIn.settle();
    }

    /**
     * Finds the row by adapter position through the layout manager. It returns null when that
     * position is not laid out, which is why the first test sets a phone's height.
     */
    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    private RecyclerView walletPage(int index) {
        return page(R.id.viewPager_wallet, index);
    }

    private RecyclerView ticketPage(int index) {
        return page(R.id.viewPager_ym2, index);
    }

    /**
     * Takes the pager's item fragment at index and reads the ymRecyclerView from its view; that
     * page must already have a view.
     */
    private RecyclerView page(int pagerId, int index) {
        ViewPager pager = view(pagerId);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.ymRecyclerView);
    }

    /**
     * Returns the view of the first NiceDialog among the top fragment's child fragments.
     */
    private View payWaySheet() {
        for (Fragment child : top().getChildFragmentManager().getFragments()) {
            if (child instanceof NiceDialog) {
                return child.getView();
            }
        }
        // Reached only when no NiceDialog is open, which fails the test.
        throw new AssertionError("no pay-way sheet");
    }

    /** The payment SDK answers on a thread of its own: waits for the page its answer opens. */
    private <T extends Fragment> T await(Class<T> type) {
        // Polls for at most 10 s, idling the main looper and sleeping 10 ms each round; when the
        // time runs out the assertion names the missing page.
        long end = System.currentTimeMillis() + 10_000;
        while (!type.isInstance(top())) {
            assertTrue("no " + type.getSimpleName(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Settles once the page is on top, so its own requests are done before the caller reads
        // it.
        StandIn.settle();
        return type.cast(top());
    }

    /**
     * Adds an order straight to the wallet state, without any screen: 'ali' way, the amount in
     * fen, coins as fen / FEN_PER_COIN, dated now.
     */
    private void topUp(int fen, boolean paid) {
        Wallet.TopUp order = new Wallet.TopUp();
        // Order numbers are 'YM' followed by the wallet's counter, which is then incremented, so
        // each order gets its own number.
        order.orderNo = "YM" + wallet.nextOrder++;
        order.uid = me.uid;
        order.way = "ali";
        order.money = fen;
        order.coin = fen / Wallet.FEN_PER_COIN;
        order.tm = Wallet.now();
        wallet.topUps.add(order);
        // Paying goes through wallet.pay, the same call the notice test uses, so a paid order gets
        // its transaction id and credit from there.
        if (paid) {
            wallet.pay(order.orderNo);
        }
    }

    /**
     * Adds a gift record from one user to another, dated now; unit is the count of the gift and
     * price the amount the records show.
     */
    private void reward(int from, String nick, int to, String toNick, String prop, int unit, int price) {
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
}
