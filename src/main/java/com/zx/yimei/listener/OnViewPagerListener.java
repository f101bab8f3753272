package com.zx.yimei.listener;

/**
 * Paging callbacks; onPageRelease reports direction through isNext.
 */
public interface OnViewPagerListener {

    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放监听
     * @param isNext 是否下一页
     * @param position
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中监听
     * @param position
     * @param isBottom 是否是底部
     */
    void onPageSelected(int position, boolean isBottom);
}
