/*
 * Returns a yes-or-no verdict for the given view, per the implementer's check.
 */
package com.zx.yimei.listener;

import android.view.View;

public interface OnValidTextListener {

    public boolean onValidText(View v);
}
