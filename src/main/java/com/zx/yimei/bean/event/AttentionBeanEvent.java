/*
 * Bundles an AttentionBean with an ActionTypeEnum action and an int position, so one object can
 * describe a change to a single item. It can be built at once with all three values, or empty and
 * filled through setters. The empty constructor leaves the bean and action null and pos at 0.
 */
package com.zx.yimei.bean.event;

import com.zx.yimei.bean.AttentionBean;
import com.zx.yimei.helper.ActionTypeEnum;

public class AttentionBeanEvent {
    private ActionTypeEnum typeEnum;
    private AttentionBean attentionBean;
    private int pos;

    public AttentionBeanEvent(ActionTypeEnum typeEnum, AttentionBean attentionBean, int pos) {
        this.typeEnum = typeEnum;
        this.attentionBean = attentionBean;
        this.pos = pos;
    }

    public AttentionBeanEvent() {
    }

    public ActionTypeEnum getTypeEnum() {
        return typeEnum;
    }

    public void setTypeEnum(ActionTypeEnum typeEnum) {
        this.typeEnum = typeEnum;
    }

    public AttentionBean getAttentionBean() {
        return attentionBean;
    }

    public void setAttentionBean(AttentionBean attentionBean) {
        this.attentionBean = attentionBean;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
