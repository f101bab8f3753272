package com.zx.yimei.helper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh for a SwipeRefreshLayout: a pull calls onRefresh, and the spinner is taken away
 * again a moment later, so callers need not stop it themselves.
 */
public class SwipeRefreshLayoutHelper {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public static void init(final SwipeRefreshLayout swipeRefreshLayout, final OnRefreshListener onRefreshListener) {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshListener.onRefresh();
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }
}
