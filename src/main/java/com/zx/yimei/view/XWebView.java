/*
 * Turns the WebView's scroll callbacks into three events for one optional listener, chosen by
 * where the view stands after each scroll; with no listener set, scrolling only does the WebView's
 * own work.
 */
package com.zx.yimei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling: onPageTop at the top of the page, onPageEnd at its bottom,
 * onScrollChanged anywhere between.
 */
public class XWebView extends WebView {

    public interface OnXWebViewScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnXWebViewScrollChangeListener onXWebViewScrollChangeListener;

    public XWebView(Context context) {
        super(context);
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnXWebViewScrollChangeListener(OnXWebViewScrollChangeListener listener) {
        this.onXWebViewScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onXWebViewScrollChangeListener == null) {
            return;
        }
        // Content height is scaled to pixels so it compares with getHeight and getScrollY; e.g.
        // 2000 × 1.0 with height 800 at scrollY 1199 leaves 1 pixel, which counts as the end.
        float contentHeight = getContentHeight() * getScale();
        // Bottom is tested before top, so a page no taller than the view reports onPageEnd even at
        // scrollY 0, never onPageTop.
        if (contentHeight - (getHeight() + getScrollY()) <= 1) {
            onXWebViewScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            onXWebViewScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            onXWebViewScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
