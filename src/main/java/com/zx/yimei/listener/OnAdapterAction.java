/*
 * Reports an ActionTypeEnum action on an adapter item's view and position.
 */
package com.zx.yimei.listener;

import com.zx.yimei.helper.ActionTypeEnum;

public interface OnAdapterAction<T> {

    public void onAction(ActionTypeEnum type, T view, int position);
}
