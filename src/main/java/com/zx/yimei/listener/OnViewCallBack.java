/*
 * Generic single-method callback that hands one value of type T to the implementer.
 */
package com.zx.yimei.listener;

public interface OnViewCallBack<T> {

    void onCall(T value);
}
