/*
 * Drives the comment sheet and the reward dialog that open from the first card of the recommended
 * list in MainActivity, checking both the screen and the shared State the requests change. Each
 * test first calls openFeed. It logs in, adds a second user who owns one work, builds the activity
 * and takes the card from pager page 1; close tears the activity down afterwards. Most
 * interactions go through click, which performs the click and then calls StandIn.settle before any
 * assertion. Where a test needs an answer to stay unprocessed, it calls performClick directly and
 * then answered. comment writes rows straight into state.social, so a test can open the sheet on
 * existing comments.
 */
package com.zx.yimei.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zx.standin.Social;
import com.zx.standin.State;
import com.zx.standin.Works;
import com.zx.utils.http.OkHttpClientInstance;
import com.zx.yimei.R;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.fragment.main.WorkFragment;
import com.zx.yimei.testing.StandIn;

import java.time.Duration;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** B6 commenting on a work, and B7 rewarding its author, from a card of the recommended feed. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Shared server-side data, seeded by openFeed and read back by the assertions.
     */
    private State state;
    private State.User me;
    private State.User author;
    /**
     * The only work in the feed, so the card at row 0 shows it and its counters are checked here.
     */
    private Works.Work work;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * First laid-out row of the recommended list, set by openFeed; the comment and reward buttons
     * are clicked on it.
     */
    private View card;

    /** Gone with its fragments, so none of them stays registered for the next test's events. */
    @After
    public void close() {
        // controller is assigned only in openFeed, so any test that skips openFeed makes this line
        // throw a NullPointerException.
        controller.pause().stop().destroy();
    }

    private void openFeed() {
        me = StandIn.logIn(0);
        state = StandIn.state();
        // This nick comes back in the reply hint, the reply row and the message text asserted in
        // commentReplyAndDeleteMyReply.
        state.works.profile(me.uid).nick = "小美";
        author = state.addUser("13800000002", "secret2", 0);
        state.works.profile(author.uid).nick = "小星";
        // The work belongs to the author, so comments and rewards from me are counted on someone
        // else's work.
        work = state.works.add(author.uid, 1, state.base + "/files/1.png", null, null, "春天的花");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Settling before touching the pager lets the activity's start-up requests finish first.
        StandIn.settle();
        ViewPager pager = activity.findViewById(R.id.viewPager_yj);
        // Position 1 is the recommended list; smoothScroll false switches pages at once, with no
        // animation to wait for.
        pager.setCurrentItem(1, false);
        StandIn.settle();
        WorkFragment recommended = (WorkFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        // getChildAt(0) is the first laid-out row, which is the only work seeded above.
        card = ((RecyclerView) recommended.getView().findViewById(R.id.ymRecyclerView)).getChildAt(0);
    }

    @Test
    public void commentReplyAndDeleteMyReply() {
        openFeed();
        click(card, R.id.tv_comment);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("CommentDialog").getView();
        // With the text field still empty, sending must give the empty-content toast and add
        // nothing.
        click(sheet, R.id.image_send_comment);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) sheet.findViewById(R.id.edit_comment)).setText("真好看");
        click(sheet, R.id.image_send_comment);
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1条评论", text(sheet, R.id.tv_comment_count));
        RecyclerView comments = sheet.findViewById(R.id.commentRecycler);
        // Tapping a comment's text makes it the reply target, so the hint names its writer, here
        // my own nick.
        click(comments.getChildAt(0), R.id.tv_comment);
        assertEquals("回复@小美", ((EditText) sheet.findViewById(R.id.edit_comment)).getHint().toString());
        ((EditText) sheet.findViewById(R.id.edit_comment)).setText("谢谢");
        click(sheet, R.id.image_send_comment);
        assertEquals("2条评论", text(sheet, R.id.tv_comment_count));
        Social.Comment first = state.social.comments.get(0);
        Social.Comment reply = state.social.comments.get(1);
        // The reply points at the first comment through parent_id and at its writer through
        // to_uid; both were written by me.
        assertEquals(first.commentId, reply.parent_id);
        assertEquals(me.uid, reply.to_uid);
        // comment_count covers replies too: one comment plus one reply gives 2.
        assertEquals(2, work.comment_count);

        RecyclerView replies = comments.getChildAt(0).findViewById(R.id.replyRecycler);
        // The reply row joins the replier, the reply word and the target with tabs and ends in a
        // colon before the text.
        assertEquals("小美\t回复\t小美:\t谢谢", text(replies.getChildAt(0), R.id.tv_comment2));
        // Deleting the reply brings the sheet label, the stored list and the work's counter from 2
        // back down to 1.
        click(replies.getChildAt(0), R.id.image_delete_coment2);
        assertEquals("刪除评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1条评论", text(sheet, R.id.tv_comment_count));
        assertEquals(1, state.social.comments.size());
        assertEquals(1, work.comment_count);

        click(sheet, R.id.image_close);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CommentDialog"));
        // After the sheet closes, the card shows the remaining single comment.
        assertEquals("1", text(card, R.id.tv_comment));
        // The first comment also produced a message for the author, made of my nick and the
        // content.
        assertEquals("小美评论了你的作品：真好看", state.social.messages.get(0).content);
    }

    /** B6: two swipes at the end within the second load the next page once; closing meanwhile loads nothing. */
    @Test
    public void commentsLoadEachPageOnce() {
        openFeed();
        // Fifteen top-level comments: the first page shows 10, so exactly 5 remain for the next
        // page.
        for (int i = 1; i <= 15; i++) {
            comment(author, "第" + i + "条", 0);
        }
        click(card, R.id.tv_comment);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("CommentDialog").getView();
        RecyclerView comments = sheet.findViewById(R.id.commentRecycler);
        assertEquals(10, comments.getAdapter().getItemCount());
        // Two swipes before anything idles; if each one fetched the next page, the 5 rows would
        // arrive twice and the count would be 20, not 15.
        swipeUp(comments);
        swipeUp(comments);
        // Running main-looper work queued for up to one second lets delayed loading work fire
        // before the settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.settle();
        assertEquals(15, comments.getAdapter().getItemCount());

        // A swipe starts a page load, and the sheet closes before it is handled; the later
        // assertion only needs the dialog to stay gone after the pending work runs.
        swipeUp(comments);
        click(sheet, R.id.image_close);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CommentDialog"));
    }

    /** B6: a deletion and a reply land on their comment, wherever the rows above it went before the answer. */
    @Test
    public void deleteAndReplyAfterRowsAboveGo() throws InterruptedException {
        openFeed();
        Social.Comment other = comment(author, "好看", 0);
        // Because parentId is non-zero, the helper gives this reply to_uid author.uid, which is
        // the writer of other.
        comment(me, "我的回复", other.commentId);
        comment(me, "第二条", 0);
        // The test expects later-added top-level comments first: row 0 is this one, row 1 the one
        // above, and row 2 is other with my reply.
        comment(me, "第一条", 0);
        click(card, R.id.tv_comment);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("CommentDialog").getView();
        RecyclerView comments = sheet.findViewById(R.id.commentRecycler);
        // my reply is deleted while the answer to deleting the first row waits unread
        comments.getChildAt(0).findViewById(R.id.image_delete_coment).performClick();
        // The delete request for row 0 has been answered, but its callback is still queued, so the
        // list still has three rows.
        answered();
        RecyclerView replies = comments.getChildAt(2).findViewById(R.id.replyRecycler);
        // click settles, so both queued answers are handled; the reply must still be removed from
        // row 2's comment even though row 0 went first.
        click(replies.getChildAt(0), R.id.image_delete_coment2);
        assertEquals(2, comments.getAdapter().getItemCount());
        // The comment now at row 1 has no replies left, so its reply list is hidden.
        assertEquals(View.GONE, comments.getChildAt(1).findViewById(R.id.replyRecycler).getVisibility());

        // The reply target is other, now at row 1; deleting row 0 next moves it up before the
        // reply is sent.
        click(comments.getChildAt(1), R.id.tv_comment);
        click(comments.getChildAt(0), R.id.image_delete_coment);
        ((EditText) sheet.findViewById(R.id.edit_comment)).setText("谢谢");
        click(sheet, R.id.image_send_comment);
        assertEquals(1, comments.getAdapter().getItemCount());
        replies = comments.getChildAt(0).findViewById(R.id.replyRecycler);
        // The reply lands under other, now the only row, addressed to the author's nick.
        assertEquals("小美\t回复\t小星:\t谢谢", text(replies.getChildAt(0), R.id.tv_comment2));
    }

    @Test
    public void rewardTheAuthorWithAProp() {
        openFeed();
        // the back office credits a paid top-up
        state.wallet.balance(me.uid).coin = 100;
        click(card, R.id.tv_reward);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("RewardDialog").getView();
        assertEquals("100", text(dialog, R.id.tv_yue));
        click(dialog, R.id.btn_reward);
        // No preset, prop or amount is chosen yet, so sending gives the choose-an-item toast.
        assertEquals("请选择打赏项目", ShadowToast.getTextOfLatestToast());

        click(dialog, R.id.btn_price4);
        click(dialog, R.id.btn_reward);
        // The fourth preset costs more than 100 coins: the balance toast appears and nothing is
        // charged.
        assertEquals("辣椒币余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(100, state.wallet.balance(me.uid).coin);
        ((EditText) dialog.findViewById(R.id.edit_price)).setText("99999999999");
        // With this 11-digit custom amount typed, sending gives the choose-an-item toast again
        // rather than the balance one.
        click(dialog, R.id.btn_reward);
        assertEquals("请选择打赏项目", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edit_price)).setText("");

        RecyclerView props = dialog.findViewById(R.id.propRecycler);
        // The first prop costs 10 coins, which gives the numbers checked at the end.
        assertEquals("辣椒币10", text(props.getChildAt(0), R.id.tv_price));
        // the prop, tapped right after a preset and before the props lay out again, is not taken
        dialog.findViewById(R.id.btn_price1).performClick();
        click(props.getChildAt(0), R.id.image_cover);
        assertFalse(props.getChildAt(0).findViewById(R.id.image_cover).isActivated());
        // The second tap, after the settle, selects the prop.
        click(props.getChildAt(0), R.id.image_cover);
        click(dialog, R.id.btn_reward);
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RewardDialog"));
        assertEquals("1", text(card, R.id.tv_reward));
        // 100 - 10 = 90 coins are left for me; the author's zi grows by the same 10, and the
        // work's prop count by one.
        assertEquals(90, state.wallet.balance(me.uid).coin);
        assertEquals(10, state.wallet.balance(author.uid).zi);
        assertEquals(1, work.prop_count);
        assertEquals("玫瑰", state.wallet.rewards.get(0).propName);
    }

    /**
     * Appends a comment straight to state.social without a request. The post-increment of
     * nextCommentId gives each comment a new id, and a non-zero parentId always makes the author
     * the reply target, whoever wrote the parent.
     */
    private Social.Comment comment(State.User by, String content, int parentId) {
        Social.Comment comment = new Social.Comment();
        comment.commentId = state.social.nextCommentId++;
        comment.writing_id = work.writing_id;
        comment.uid = by.uid;
        comment.content = content;
        comment.parent_id = parentId;
        comment.to_uid = parentId == 0 ? 0 : author.uid;
        state.social.comments.add(comment);
        return comment;
    }

    /** A finger drags the list a long way up, holds still and lifts, so it does not fling. */
    private static void swipeUp(RecyclerView list) {
        // Down at y 5000 and a move to y 0 within 10 ms make a 5000 px drag. The finger then holds
        // at 0 until 500 ms and lifts at 510 ms, so the velocity at lift is near zero.
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 5000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_MOVE, x, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 510, MotionEvent.ACTION_UP, x, 0, 0));
        StandIn.settle();
    }

    /** Waits until the server has answered, leaving the answers unread. */
    private static void answered() throws InterruptedException {
        // Polls the dispatcher of the app's shared OkHttp client every 10 ms until no call is
        // running or queued. It never runs the main looper, so the callbacks for those answers
        // stay queued.
        Dispatcher requests = OkHttpClientInstance.get().dispatcher();
        while (requests.runningCallsCount() > 0 || requests.queuedCallsCount() > 0) {
            Thread.sleep(10);
        }
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        StandIn.settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
