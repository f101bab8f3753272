/*
 * Deprecated callback passing an item's view and its data, with no position.
 */
package com.zx.yimei.listener;

import android.view.View;

@Deprecated
public interface OnAdapterLintener<T> {
    public void onItemView(View view, T data);
}
