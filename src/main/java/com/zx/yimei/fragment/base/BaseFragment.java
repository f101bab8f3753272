/*
 * Common fragment base that stores the application context and an OKHttpPreferences instance for
 * subclasses when the fragment is attached. It inflates the layout id from bindViewId and then
 * hands the created view to bindView. Subclasses supply just those two methods.
 */
package com.zx.yimei.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zx.utils.http.OKHttpPreferences;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {
    protected OKHttpPreferences fragmentPref;
    /**
     * 全局应用context
     */
    public Context appContext;
    /**
     * Set to the runtime subclass's simple name, and only by the Context overload of onAttach.
     */
    public String TAG;

    public abstract void bindView(View view);

    public abstract int bindViewId();

    @Override
    public void onAttach(Activity activity) {
        appContext = activity.getApplicationContext();
        super.onAttach(activity);
        fragmentPref = new OKHttpPreferences(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.appContext = context.getApplicationContext();
        this.TAG = getClass().getSimpleName();
        fragmentPref = new OKHttpPreferences(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the inflated view out of the container; the fragment manager adds it
        // itself.
        return inflater.inflate(bindViewId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
    }

    //获取状态栏高度
    public int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension in pixels and returns 0 when that
        // resource id is not found.
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
