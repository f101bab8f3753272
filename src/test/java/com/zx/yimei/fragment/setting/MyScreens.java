package com.zx.yimei.fragment.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zx.yimei.R;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.testing.StandIn;

import org.robolectric.Robolectric;

/** The influencer's 蚁我 tab as the app opens it, and the screens stacked over it. */
final class MyScreens {

    private MyScreens() {
    }

    /** MainActivity for the logged-in user, switched to the 蚁我 tab. */
    static MainActivity yiWo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        StandIn.settle();
        return activity;
    }

    /** The screen on top of the stack. */
    static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    static <T extends View> T view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    /** Taps the view on the screen and lets the requests it starts finish. */
    static void tap(Fragment fragment, int id) {
        view(fragment, id).performClick();
        StandIn.settle();
    }

    static void type(Fragment fragment, int id, String text) {
        ((TextView) view(fragment, id)).setText(text);
    }
}
