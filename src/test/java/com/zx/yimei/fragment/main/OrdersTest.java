package com.zx.yimei.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.zx.standin.State;
import com.zx.yimei.R;
import com.zx.yimei.testing.StandIn;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // TEMP until YiMeiApp compiles
public class OrdersTest {

    private State.User me;
    private SupportActivity activity;

    @Before
    public void logIn() {
        me = StandIn.logIn(0);
    }

    /** B16: the agreement must be ticked; then the request waits for the back office's review. */
    @Test
    public void applyForCertification() {
        open(HongRenIdentificationFragment.newInstance());
        activity.findViewById(R.id.btn_sure).performClick();
        StandIn.settle();
        assertEquals("请先同意红人协议", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandIn.state().works.profile(me.uid).hongren.verfy_status);

        ((CheckBox) activity.findViewById(R.id.cb_accept)).setChecked(true);
        activity.findViewById(R.id.btn_sure).performClick();
        StandIn.settle();
        assertEquals("已提交认证", ShadowToast.getTextOfLatestToast());
        assertEquals(4, StandIn.state().works.profile(me.uid).hongren.verfy_status);
    }

    private void open(SupportFragment fragment) {
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        activity.loadRootFragment(android.R.id.content, fragment);
        StandIn.settle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
