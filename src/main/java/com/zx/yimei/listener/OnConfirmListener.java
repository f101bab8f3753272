package com.zx.yimei.listener;

public interface OnConfirmListener {

    /**
     * 确认执行
     *
     * @param position 坐标
     */
    public void isOk(int position);

    /**
     * Counterpart of isOk; it carries no position.
     */
    public void isCancel();
}
