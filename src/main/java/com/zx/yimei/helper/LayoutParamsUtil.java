/*
 * Changes a view's margins or top padding. Margin changes are written back with setLayoutParams so
 * the view is laid out again. The adjust methods and the left and right margin methods set an
 * absolute value; layoutParams, layoutParamsBottomMargin and adjustPaddingTop add to the current
 * one. Every margin method casts the params to MarginLayoutParams, so a parent that supplies plain
 * LayoutParams causes a ClassCastException.
 */
package com.zx.yimei.helper;

import android.view.View;
import android.view.ViewGroup;

public class LayoutParamsUtil<T> {

    /**
     * The view must be non-null here and in the right-margin method.
     */
    public void layoutParamsLeftMargin(View view, int leftMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        view.setLayoutParams(layoutParams);
    }

    public void layoutParamsRightMargin(View view, int rightMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Adds to the current margin: a top margin of 10 plus extraTopMargin 24 gives 34, and calling
     * it twice adds twice.
     */
    public void layoutParams(View view, int extraTopMargin) {
        if (view != null) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin += extraTopMargin;
            view.setLayoutParams(layoutParams);
        }
    }

    public void layoutParamsBottomMargin(View view, int bottomMargin) {
        if (view != null) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Also additive, unlike adjustBottomMargin, which replaces the value.
            layoutParams.bottomMargin += bottomMargin;
            view.setLayoutParams(layoutParams);
        }
    }

    public void adjustTopMargin(View view, int topMargin) {
        if (view != null) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = topMargin;
            view.setLayoutParams(layoutParams);
        }
    }

    public void adjustBottomMargin(View view, int bottomMargin) {
        if (view != null) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Adds padding to the current top padding; left, right and bottom are passed back unchanged.
     */
    public void adjustPaddingTop(View view, int padding) {
        if (view != null) {
            int paddingNowTop = view.getPaddingTop();
            int paddingNowLeft = view.getPaddingLeft();
            int paddingBottom = view.getPaddingBottom();
            view.setPadding(paddingNowLeft, paddingNowTop + padding, view.getPaddingRight(), paddingBottom);
        }
    }
}
