/*
 * A plain holder that pairs an adapter position with its row view and the share of that view on
 * screen. The caller sets all three values and reads them back unchanged.
 */
package com.zx.yimei.bean;

import android.view.View;

/**
 * A list row and how much of it shows, in percent.
 */
public class VisibilityItem {
    private int position;
    /**
     * Meant as 0 to 100, but the setter does not check the range.
     */
    private int percent;
    private View view;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
