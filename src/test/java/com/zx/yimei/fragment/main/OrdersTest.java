/*
 * Drives the order screens of MainActivity under Robolectric: searching orders from the 蚁媒 tab, an
 * order's details, signing up and certification, and 我的订单 with its per-status actions. logIn logs
 * in an influencer, adds the shop user that owns every order made by order, and grants the
 * permissions the screens use. Tests seed state.orders and sign-ups before start builds the
 * activity. Navigation goes through tab, click and back, each of which settles afterwards. page
 * selects a position on the visible screen's ViewPager and returns that page's view, which rows,
 * row and text then read.
 */
package com.zx.yimei.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zx.standin.Orders;
import com.zx.standin.State;
import com.zx.yimei.R;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.fragment.common.SettlementMainFragment;
import com.zx.yimei.fragment.common.WebFragment;
import com.zx.yimei.testing.Finger;
import com.zx.yimei.testing.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import me.yokeyword.fragmentation.SupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: an influencer's orders, from the 蚁媒 tab and from 我 → 我的订单. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private State.User me;
    private State state;
    /**
     * uid of the shop user that order passes to state.orders.add.
     */
    private int shop;
    private MainActivity activity;

    @Before
    public void logIn() {
        me = StandIn.logIn(0);
        state = StandIn.state();
        // Type 1 is the value LoginTest sees after a shop login.
        shop = state.addUser("13900000001", "secret2", 1).uid;
        // Granted to the application in advance, so the camera, phone-state and storage
        // permissions are already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** B13: the words find open orders, one tab per type; the words go to the history, which searches again. */
    @Test
    public void searchOrdersWithHistory() {
        // Two titles contain the searched word: a type-1 order and a type-2 order; the other two
        // must not match.
        order(1, "口红种草", 1);
        order(2, "口红模特", 1);
        order(6, "服装直播", 1);
        order(1, "零食种草", 1);
        start();
        tab(2);
        click(yiMei().findViewById(R.id.tv_search));
        ((EditText) view(SearchOrderFragment.class).findViewById(R.id.edit_search)).setText("口红");
        click(view(SearchOrderFragment.class).findViewById(R.id.btn_search));

        assertEquals(2, rows(page(R.id.viewPager_ym, 0), R.id.ymWorkRecyclerView).getAdapter().getItemCount());
        // Page 2 of the results holds only the type-1 match, while page 0 holds both.
        assertEquals("口红种草", text(row(page(R.id.viewPager_ym, 2), R.id.ymWorkRecyclerView, 0), R.id.tv_project));
        // Page 5 gets no match.
        assertEquals(0, rows(page(R.id.viewPager_ym, 5), R.id.ymWorkRecyclerView).getAdapter().getItemCount());

        back();
        click(yiMei().findViewById(R.id.tv_search));
        // Reopening search shows the last words as row 0 of the history, and tapping it searches
        // again with the same two results.
        View history = row(view(SearchOrderFragment.class), R.id.historyRecyclerView, 0);
        assertEquals("口红", text(history, R.id.tv_word));
        click(history.findViewById(R.id.tv_word));
        assertEquals(2, rows(page(R.id.viewPager_ym, 0), R.id.ymWorkRecyclerView).getAdapter().getItemCount());

        // a second search in the same screen shows its own orders
        ((EditText) view(SearchOrderFragment.class).findViewById(R.id.edit_search)).setText("零食");
        click(view(SearchOrderFragment.class).findViewById(R.id.btn_search));
        assertEquals(1, rows(page(R.id.viewPager_ym, 0), R.id.ymWorkRecyclerView).getAdapter().getItemCount());
        assertEquals("零食种草", text(row(page(R.id.viewPager_ym, 0), R.id.ymWorkRecyclerView, 0), R.id.tv_project));
    }

    /** B13: a lost first page of results shows the empty picture; a lost later page is asked for again at the end. */
    @Test
    public void searchPagesOnAfterALostPage() {
        // Twelve matches make a first page of 10 and a second page of 2.
        for (int i = 1; i <= 12; i++) {
            order(1, "零食" + i, 1);
        }
        start();
        tab(2);
        click(yiMei().findViewById(R.id.tv_search));
        EditText words = view(SearchOrderFragment.class).findViewById(R.id.edit_search);
        words.setText("零食");
        // The click is not settled here, so the search answer is handled under settleOffline, and
        // the first page is lost.
        view(SearchOrderFragment.class).findViewById(R.id.btn_search).performClick();
        StandIn.settleOffline(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, page(R.id.viewPager_ym, 0).findViewById(R.id.image_empty).getVisibility());

        words.setText("零食"); // searches again
        click(view(SearchOrderFragment.class).findViewById(R.id.btn_search));
        RecyclerView all = rows(page(R.id.viewPager_ym, 0), R.id.ymWorkRecyclerView);
        assertEquals(10, all.getAdapter().getItemCount());
        Finger.swipeUp(all);
        // At the end of the list while offline, the second page is lost too and the count stays
        // 10.
        StandIn.settleOffline(Duration.ofSeconds(2));
        assertEquals(10, all.getAdapter().getItemCount());
        Finger.swipeUp(all);
        // A second swipe at the end asks again for the lost page, and it arrives: 10 + 2 = 12.
        StandIn.settleSlowly(Duration.ofSeconds(2));
        assertEquals(12, all.getAdapter().getItemCount());
    }

    /** B14: an order's details; collecting and uncollecting it; its product link opens in the web page. */
    @Test
    public void orderDetailsCollectAndLink() {
        // This earlier order appears as the recommendation under the opened one.
        order(1, "眼影种草", 1);
        Orders.Order order = order(1, "口红种草", 1);
        order.info = "拍摄要求\n".repeat(40); // details taller than the screen: the recommendation is below them
        openFromYiMei();
        View details = view(OrderDetailsFragment.class);
        // The 蚁媒 list's first row opens 口红种草, so row 0 of the details shows that order.
        View row = row(details, R.id.order_recycler, 0);
        assertEquals("种草内容：口红种草", text(row, R.id.tv_project));
        assertEquals(order.share_url, text(row, R.id.tv_link));

        click(row.findViewById(R.id.tv_collect));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Each tap on collect toggles it; state.orders.collected(me.uid) gains and then loses the
        // quest_id.
        assertTrue(state.orders.collected(me.uid).contains(order.quest_id));
        click(row.findViewById(R.id.tv_collect));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(state.orders.collected(me.uid).contains(order.quest_id));
        // Row 1 of the details holds its own list of recommendations, and row 0 of that list is
        // the other order.
        View recommended = row(row(details, R.id.order_recycler, 1), R.id.ymRecyclerView, 0);
        assertEquals("眼影种草", text(recommended, R.id.tv_project));

        click(row.findViewById(R.id.tv_link));
        View web = view(WebFragment.class);
        assertEquals("预览", text(web, R.id.toolBar_tv_title));
        WebView page = web.findViewById(R.id.webview);
        assertEquals(order.share_url, shadowOf(page).getLastLoadedUrl());
        // the link fails once; the next page that loads hides the error
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", order.share_url);
        assertEquals(View.VISIBLE, web.findViewById(R.id.error_tv).getVisibility());
        // This makes the next load report success, so loading the link again must hide error_tv.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        page.loadUrl(order.share_url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, web.findViewById(R.id.error_tv).getVisibility());
        // a download that no app here opens is told, not a crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(page).getDownloadListener().onDownloadStart(order.share_url + ".zip", "", "", "application/zip", 1024);
        assertEquals("没有可以打开该文件的应用", ShadowToast.getTextOfLatestToast());
    }

    /** B15: signing up sends an uncertified influencer to certification; once certified it succeeds. */
    @Test
    public void acceptOrderOnceCertified() {
        Orders.Order order = order(2, "服装模特", 1);
        openFromYiMei();
        click(row(view(OrderDetailsFragment.class), R.id.order_recycler, 0).findViewById(R.id.tv_accept));
        // An uncertified influencer gets the certify-first toast and the certification page, and
        // the order's honglist stays empty.
        assertEquals("请先进行红人认证", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findFragment(HongRenIdentificationFragment.class));
        assertTrue(order.honglist.isEmpty());

        // verfy_status 1 is the certified value; the sign-up below then succeeds.
        state.works.profile(me.uid).hongren.verfy_status = 1; // the back office certifies
        back();
        // Two backs leave the certification page and the details, returning to the 蚁媒 list.
        back();
        click(row(page(R.id.viewPager_ym, 0), R.id.ymWorkRecyclerView, 0));
        View row = row(view(OrderDetailsFragment.class), R.id.order_recycler, 0);
        click(row.findViewById(R.id.tv_accept));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已报名", text(row, R.id.tv_accept));
        assertEquals(me.uid, order.honglist.get(0).uid);
    }

    /** The server's reason for refusing a sign-up is shown. */
    @Test
    public void refusedSignUpShowsTheReason() {
        // need_level 3 makes the server refuse the sign-up; its message appears as the toast.
        order(2, "服装模特", 1).need_level = 3;
        state.works.profile(me.uid).hongren.verfy_status = 1;
        openFromYiMei();
        click(row(view(OrderDetailsFragment.class), R.id.order_recycler, 0).findViewById(R.id.tv_accept));
        assertEquals("红人等级不满足订单要求", ShadowToast.getTextOfLatestToast());
    }

    /** B16: from 我, the agreement must be ticked; then the request waits for the back office's review. */
    @Test
    public void applyForCertification() {
        start();
        // Position 3 of the bottom bar is 我, where the certification button sits.
        tab(3);
        click(activity.findViewById(R.id.btn_renzhen));
        View page = view(HongRenIdentificationFragment.class);
        click(page.findViewById(R.id.btn_sure));
        assertEquals("请先同意红人协议", ShadowToast.getTextOfLatestToast());
        // Without the ticked agreement nothing is submitted and the status stays 0.
        assertEquals(0, state.works.profile(me.uid).hongren.verfy_status);

        ((CheckBox) page.findViewById(R.id.cb_accept)).setChecked(true);
        click(page.findViewById(R.id.btn_sure));
        assertEquals("已提交认证", ShadowToast.getTextOfLatestToast());
        // A submission with the agreement ticked sets status 4.
        assertEquals(4, state.works.profile(me.uid).hongren.verfy_status);
    }

    /** B17: my orders by status, and my collected ones. */
    @Test
    public void myOrdersByStatusAndCollected() {
        // Sign-ups with stat 1, 3 and 5 fill one status tab each; the collected order is not
        // signed up.
        signUp(order(1, "待审核的种草", 1));
        signUp(order(2, "进行中的模特", 3));
        signUp(order(6, "完成的直播", 5));
        state.orders.collected(me.uid).add(order(3, "收藏的代言", 1).quest_id);
        openMyOrders();

        // Page 0 shows the three signed-up orders, not the collected one.
        assertEquals(3, rows(page(R.id.viewPager_ym2, 0), R.id.ymRecyclerView).getAdapter().getItemCount());
        View pending = row(page(R.id.viewPager_ym2, 1), R.id.ymRecyclerView, 0);
        assertEquals("待审核的种草", text(pending, R.id.tv_project));
        assertEquals("匹配中", text(pending, R.id.tv_status));
        assertEquals("进行中的模特", text(row(page(R.id.viewPager_ym2, 2), R.id.ymRecyclerView, 0), R.id.tv_project));
        assertEquals("完成的直播", text(row(page(R.id.viewPager_ym2, 3), R.id.ymRecyclerView, 0), R.id.tv_project));
        assertEquals("收藏的代言", text(row(page(R.id.viewPager_ym2, 4), R.id.ymRecyclerView, 0), R.id.tv_project));
        // a page whose view the pager destroyed loads again when it comes back
        assertEquals("待审核的种草", text(row(page(R.id.viewPager_ym2, 1), R.id.ymRecyclerView, 0), R.id.tv_project));
    }

    /** B17: my orders page on at the list's end, each page once. */
    @Test
    public void myOrdersPageOnceAtTheEnd() {
        // Twelve sign-ups give a first page of 10 and a second page of 2.
        for (int i = 1; i <= 12; i++) {
            signUp(order(1, "种草" + i, 1));
        }
        openMyOrders();
        RecyclerView all = rows(page(R.id.viewPager_ym2, 0), R.id.ymRecyclerView);
        assertEquals(10, all.getAdapter().getItemCount());
        Finger.swipeUp(all);
        Finger.swipeUp(all); // at the end again before the next page comes
        StandIn.settleSlowly(Duration.ofSeconds(2));
        // Two swipes at the end must give 12 rows, not 14, so the second page was added once.
        assertEquals(12, all.getAdapter().getItemCount());
    }

    /** B18: a pending order is cancelled after the confirmation; the list no longer has it. */
    @Test
    public void cancelMyPendingOrder() {
        Orders.Order order = order(1, "待审核的种草", 1);
        signUp(order);
        openMyOrder(0);
        Button finish = finishButton();
        // A stat-1 sign-up shows a cancel action on the details' finish button.
        assertEquals("取消订单", finish.getText().toString());
        click(finish);
        // The cancel goes through only after the sure button of the ConfirmDialog is tapped.
        click(activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog").requireView().findViewById(R.id.btn_sure));

        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // Cancelling removes me from honglist, closes the details and leaves page 0 empty.
        assertTrue(order.honglist.isEmpty());
        assertEquals(null, activity.findFragment(OrderDetailsFragment.class));
        assertEquals(0, rows(page(R.id.viewPager_ym2, 0), R.id.ymRecyclerView).getAdapter().getItemCount());
    }

    /** B19 and A14: the seeding link asks for the Taobao binding first; then the link dialog shows the link. */
    @Test
    public void seedingLinkAfterBindingTaobao() throws IOException {
        // A stat-3 sign-up, in progress, offers the seeding link.
        Orders.Order order = order(1, "进行中的种草", 3);
        signUp(order);
        openMyOrder(0);
        assertEquals("获取种草链接", finishButton().getText().toString());
        click(finishButton());
        View web = view(WebFragment.class);
        assertEquals("绑定淘宝账号", text(web, R.id.toolBar_tv_title));
        String page = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(state.base + "/pay/73?uid=" + me.uid, page);
        // the user taps 授权绑定 on the page
        String html = get(page);
        // Takes the text after href=" (6 characters) up to the quote before the bind label, which
        // is the path of the bind link on the page.
        String bind = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">授权绑定"));
        // Fetches the bind address directly over HTTP instead of through the WebView; after it,
        // taobao_relation is 1.
        assertTrue(get(state.base + bind).contains("绑定成功"));
        assertEquals(1, state.works.profile(me.uid).taobao_relation);

        back();
        back();
        click(row(page(R.id.viewPager_ym2, 0), R.id.ymRecyclerView, 0));
        // a tap outside closes the link dialog before the link has come
        synchronized (StandIn.server()) {
            finishButton().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GetLinkDialog")).requireDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Settling only after the block releases the lock lets the pending link request finish.
        StandIn.settle();
        click(finishButton());
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("GetLinkDialog").requireView();
        // The link shown is the order's share_url with my uid as pid.
        assertEquals(order.share_url + "?pid=" + me.uid, text(dialog, R.id.tv_link));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_no_code).getVisibility());
        assertTrue(text(dialog, R.id.tv_tkl_link).startsWith("￥"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        click(dialog.findViewById(R.id.tv_copy));
        assertEquals(order.share_url + "?pid=" + me.uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(dialog.findViewById(R.id.tv_copy_tkl));
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // The second copy puts the 淘口令 text, shown starting with ￥, on the clipboard instead of
        // the link.
        assertEquals(text(dialog, R.id.tv_tkl_link), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** B20: the proof of a finished order: the picked file is uploaded and stored as my credential. */
    @Test
    public void submitProofForFinishedOrder() throws IOException {
        // Stat 5 is the finished status; its sign-up sits on page 3 of 我的订单.
        Orders.Order order = order(2, "完成的模特", 5);
        order.commission_type = 2;
        order.commission_rate = 0.1f;
        signUp(order);
        openMyOrder(3);
        assertEquals("提交凭证", finishButton().getText().toString());
        click(finishButton());

        // The proof button starts an activity for a result; its intent is reused to send the
        // picked file back.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        File proof = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "proof.png");
        try (FileOutputStream out = new FileOutputStream(proof)) {
            // A 4x4 PNG written to the app's external pictures directory serves as the picked
            // proof.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(proof)));
        StandIn.settle();
        // Idling for 600 ms lets delayed main-looper work run before the final settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        StandIn.settle();

        assertEquals("提交任务凭据成功", ShadowToast.getTextOfLatestToast());
        String credential = order.honglist.get(0).credential;
        // The credential's last path segment must be a file name the server stored in state.files.
        assertTrue(state.files.containsKey(credential.substring(credential.lastIndexOf('/') + 1)));
    }

    /** B21: the settlement details of an order in progress, as the code has them (three tabs of sample rows). */
    @Test
    public void settlementDetails() {
        signUp(order(1, "进行中的种草", 3));
        openMyOrder(0);
        click(view(OrderDetailsFragment.class).findViewById(R.id.btn_settlement));
        View settlement = view(SettlementMainFragment.class);
        assertEquals("结算详情", text(settlement, R.id.toolBar_tv_title));
        assertEquals(3, ((ViewPager) settlement.findViewById(R.id.viewPager_ym3)).getAdapter().getCount());
        // The first settlement tab lists 6 rows.
        assertEquals(6, rows(page(R.id.viewPager_ym3, 0), R.id.ymRecyclerView).getAdapter().getItemCount());
    }

    /**
     * Adds an order of the shop with the given type and status, paid by commission type 1 at 500.
     * share_url is built from the quest_id, so each order gets its own link.
     */
    private Orders.Order order(int type, String title, int stat) {
        Orders.Order order = state.orders.add(shop, type, title);
        order.stat = stat;
        order.commission_type = 1;
        order.commission = 500;
        order.share_url = state.base + "/item/" + order.quest_id;
        return order;
    }

    /**
     * Signs me up by writing a Hong into the order's honglist directly, with no request.
     */
    private void signUp(Orders.Order order) {
        Orders.Hong hong = new Orders.Hong();
        hong.uid = me.uid;
        order.honglist.add(hong);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
    }

    private void tab(int position) {
        // Bottom-bar children are tabs by position; the tests use 2 for 蚁媒 and 3 for 我.
        click(((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(position));
    }

    /** The 蚁媒 tab's first order, tapped. */
    private void openFromYiMei() {
        start();
        tab(2);
        click(row(page(R.id.viewPager_ym, 0), R.id.ymWorkRecyclerView, 0));
    }

    private View yiMei() {
        // The 蚁媒 screen is a child fragment of MainFragment, so it is found through it.
        return activity.findFragment(MainFragment.class).findChildFragment(YiMeiFragment.class).requireView();
    }

    private void openMyOrders() {
        start();
        tab(3);
        click(activity.findViewById(R.id.tv_order));
    }

    /** The first of my orders on a tab of 我的订单, tapped. */
    private void openMyOrder(int tab) {
        openMyOrders();
        click(row(page(R.id.viewPager_ym2, tab), R.id.ymRecyclerView, 0));
    }

    private Button finishButton() {
        return view(OrderDetailsFragment.class).findViewById(R.id.btn_finish);
    }

    /**
     * requireView throws if the screen has no view, which fails the test at the lookup.
     */
    private View view(Class<? extends SupportFragment> screen) {
        return activity.findFragment(screen).requireView();
    }

    private void click(View view) {
        view.performClick();
        StandIn.settle();
    }

    private void back() {
        activity.onBackPressed();
        StandIn.settle();
    }

    /** The page of the pager shown on top, made current. */
    private View page(int pagerId, int position) {
        // Keeps the last visible fragment whose view has this pager id, so a search result screen
        // is chosen over the 蚁媒 tab beneath it. If none matches, pager stays null and the next
        // line throws.
        ViewPager pager = null;
        for (Fragment screen : activity.getSupportFragmentManager().getFragments()) {
            View found = screen.getView() == null ? null : screen.getView().findViewById(pagerId);
            pager = found != null && screen.isVisible() ? (ViewPager) found : pager;
        }
        pager.setCurrentItem(position, false);
        StandIn.settle();
        // Returns the view of the fragment the adapter gives for that position, after the settle
        // has laid it out.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static RecyclerView rows(View parent, int id) {
        return parent.findViewById(id);
    }

    private static View row(View parent, int id, int position) {
        // findViewByPosition returns null for a row that is not laid out.
        return rows(parent, id).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the whole response body as UTF-8 through URL.openStream, bypassing any WebView.
     */
    private static String get(String address) throws IOException {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
