/*
 * Separate callbacks for the dragging, settling and idle states of a view.
 */
package com.zx.yimei.listener;

/**
 * 面板状态监听
 */
public interface OnDraggingViewListener {
    public void onDraggingView();
    public void onSettlingView();
    public void onIdleView();
}
