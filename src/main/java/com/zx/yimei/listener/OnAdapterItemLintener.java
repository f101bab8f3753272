/*
 * Deprecated callback passing an item's view, its data and its adapter position.
 */
package com.zx.yimei.listener;

import android.view.View;

@Deprecated
public interface OnAdapterItemLintener<T> {
    public void onItemView(View view, T data, int position);
}
