/*
 * Covers crash traces kept through ExceptionFeedBackBean: each application onCreate uploads the
 * pending ones to the StandIn server, and UnCeHandler handles a crash already flagged as a repeat.
 * The upload tests reset the server, drive uploads by calling onCreate again and settle before
 * checking.
 */
package com.zx.yimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.zx.standin.State;
import com.zx.utils.http.OKHttpPreferences;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.bean.ExceptionFeedBackBean;
import com.zx.yimei.helper.UnCeHandler;
import com.zx.yimei.testing.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

    @Test
    public void storedTracesAreUploadedAtStart() {
        StandIn.server().reset();
        ExceptionFeedBackBean.save("java.lang.IllegalStateException: first");
        ExceptionFeedBackBean.save("java.lang.NullPointerException: second");

        // the app starts again with the traces stored
        RuntimeEnvironment.getApplication().onCreate();
        StandIn.settle();

        // Both traces arrive in the order saved, so index 1 is the second.
        assertEquals(2, StandIn.state().exceptions.size());
        State.CrashReport report = StandIn.state().exceptions.get(1);
        assertEquals("java.lang.NullPointerException: second", report.stackTrace);
        assertEquals("1.0", report.appVersionName);
        // After the upload no trace is pending, but the store still holds them, the first now with
        // status 1.
        assertEquals(0, ExceptionFeedBackBean.getExceptions().size());
        assertEquals(1, ExceptionFeedBackBean.getAllExceptions().get(0).getStatus());
    }

    @Test
    public void tracesTheServerDidNotTakeGoAtTheNextStart() {
        StandIn.server().reset();
        ExceptionFeedBackBean.save("java.lang.IllegalStateException: first");
        // a server error, then a reply without a status
        StandIn.answer(UrlsUtil.url_exceptions, 500, null);
        RuntimeEnvironment.getApplication().onCreate();
        StandIn.settle();
        StandIn.answer(UrlsUtil.url_exceptions, 200, "{}");
        RuntimeEnvironment.getApplication().onCreate();
        StandIn.settle();
        StandIn.answer(UrlsUtil.url_exceptions, 0, null);

        RuntimeEnvironment.getApplication().onCreate();
        StandIn.settle();
        // Only one report reaches the server over the three starts, and after the third nothing is
        // pending.
        assertEquals(1, StandIn.state().exceptions.size());
        assertEquals(0, ExceptionFeedBackBean.getExceptions().size());
    }

    @Test
    public void aRepeatedCrashGoesToTheSystemHandlerWithItsOwnTrace() {
        OKHttpPreferences prefs = new OKHttpPreferences(RuntimeEnvironment.getApplication());
        // flagged as a repeat already: whatever the timing, this crash takes the system handler's way, not a restart (System.exit)
        prefs.isClash(true);
        final List<Throwable> passed = new ArrayList<>();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // The capturing handler is the default while UnCeHandler is built, and the previous
        // default comes back right after, so passed only gets what UnCeHandler hands on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passed.add(e));
        UnCeHandler handler = new UnCeHandler(RuntimeEnvironment.getApplication());
        Thread.setDefaultUncaughtExceptionHandler(installed);
        IllegalStateException crash = new IllegalStateException("again");
        // The top frame is noted before handling, to show afterwards that the handler left the
        // throwable's trace as it was.
        StackTraceElement where = crash.getStackTrace()[0];
        ExceptionFeedBackBean.save(crash.toString());

        handler.uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, passed.size());
        assertSame(crash, passed.get(0));
        assertEquals(where, crash.getStackTrace()[0]);
        // Handling the repeat clears the flag.
        assertFalse(prefs.isClash());
    }
}
