/*
 * Item callback giving a view plus a parent position and a child position.
 */
package com.zx.yimei.listener;

import android.view.View;

public interface OnDoubleAdapterItemLintener {

    public void onItemView(View view, int parentPosition, int childPosition);
}
