package com.zx.yimei.testing;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.zx.standin.StandInServer;
import com.zx.standin.State;
import com.zx.utils.http.CookieStore;
import com.zx.utils.http.OKHttpPreferences;
import com.zx.utils.http.OkHttpClientInstance;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.Dispatcher;

import org.robolectric.RuntimeEnvironment;

/**
 * The stand-in server (stubs/server) in the test JVM, on the port of -Dyimei.port, and a way to let
 * the app's requests finish.
 */
public final class StandIn {

    /**
     * Each Robolectric sandbox has its own copy of these classes, but the port is one: the server
     * that holds it is registered on a JDK logger (shared by all sandboxes) as a Handler whose
     * close() stops it, so a new sandbox can take the port over.
     */
    private static final Logger OWNER = Logger.getLogger("com.zx.standin.owner");
    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            for (Handler other : OWNER.getHandlers()) {
                other.close();
                OWNER.removeHandler(other);
            }
            final StandInServer started = new StandInServer();
            try {
                started.start(StandInServer.port());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            OWNER.addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                    started.stop();
                }
            });
            server = started;
        }
        return server;
    }

    public static State state() {
        return server().state();
    }

    /**
     * A fresh server state and a user of the given type (0 influencer, 1 shop) logged in on it, stored in the
     * app's preferences as a login leaves it; the next screen then opens as that user.
     */
    public static State.User logIn(int type) {
        server().reset();
        State.User user = state().addUser("13800000001", "secret1", type);
        state().login(user);
        OKHttpPreferences pref = new OKHttpPreferences(RuntimeEnvironment.getApplication());
        pref.setUid(user.uid);
        pref.setAuth(user.token);
        pref.setBindPhone(user.phone);
        pref.setUserType(type);
        return user;
    }

    /**
     * Runs the main looper until no request is running or queued and nothing more follows from
     * the replies, for at most 10 s.
     */
    public static void settle() {
        // The shared client makes its cookie store from the first context it is given.
        CookieStore.getInstance(RuntimeEnvironment.getApplication());
        Dispatcher dispatcher = OkHttpClientInstance.get().dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet(dispatcher)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (quiet(dispatcher)) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("requests still running after 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * From now on the app's address answers with the HTTP status and the body (encrypted as the server's
     * replies are; null for none) instead of its endpoint, as a server in trouble does; status 0 serves the
     * endpoint again.
     */
    public static void answer(String url, final int status, final String body) {
        server().page(Uri.parse(url).getPath(), status == 0 ? null : exchange -> {
            byte[] data = body == null ? new byte[0] : server().encrypt(body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
    }

    /** Runs the main looper for the given time while the server holds its answers, as over a slow network; then settles. */
    public static void settleSlowly(Duration time) {
        synchronized (server()) {
            shadowOf(Looper.getMainLooper()).idleFor(time);
        }
        settle();
    }

    /** Runs the main looper for the given time while the connection is down: what the app asks for meanwhile fails. */
    public static void settleOffline(Duration time) {
        synchronized (server()) {
            shadowOf(Looper.getMainLooper()).idleFor(time);
            OkHttpClientInstance.get().dispatcher().cancelAll();
        }
        settle();
    }

    private static boolean quiet(Dispatcher dispatcher) {
        return dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
    }
}
