/*
 * Lists kinds of UI action, each holding a Chinese label that getAction() returns; for example
 * COLLECT gives "收藏" and UNCOLLECT gives "取消收藏".
 */
package com.zx.yimei.helper;

public enum ActionTypeEnum {

    DETAILS("查看详情"),
    COLLECT("收藏"),
    UNCOLLECT("取消收藏"),
    UNATTENTION("取消关注"),
    ATTENTION("关注"),
    DELETE("删除"),
    REWARD("打赏"),
    COMMENT("评论"),
    OPEN_URL("打开网页"),
    ITEM_EVENT("辅助事件"),
    DIALOG_EVENT("打开弹框事件"),
    ACCEPT_ORDER("接受订单"),
    SURE("确认"),
    CANCEL("取消"),
    NOTIFY_DATA_SET_CHANGED("刷新适配器数据"),
    REFRESS_PAGE("刷新页面"),
    EVALUATE("评价"),
    ;

    /**
     * Set only by the constructor.
     */
    private String action;

    ActionTypeEnum(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
