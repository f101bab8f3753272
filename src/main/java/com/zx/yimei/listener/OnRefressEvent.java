/*
 * Callback carrying an ActionTypeEnum, a value of type T and a position.
 */
package com.zx.yimei.listener;

import com.zx.yimei.helper.ActionTypeEnum;

public interface OnRefressEvent<T> {

    public void onRefress(ActionTypeEnum action, T value, int position);
}
