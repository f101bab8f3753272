/*
 * Single-method callback that receives one value of type T.
 */
package com.zx.yimei.listener;

public interface OnRefressListener<T> {

    public void onRefress(T value);
}
