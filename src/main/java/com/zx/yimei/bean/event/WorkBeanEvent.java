/*
 * Bundles a WorkBean with an ActionTypeEnum action and an int position, so one object can describe
 * a change to a single work. It can be built with all three values, or empty and filled through
 * setters. The empty form leaves the bean and action null and pos at 0.
 */
package com.zx.yimei.bean.event;

import com.zx.yimei.bean.WorkBean;
import com.zx.yimei.helper.ActionTypeEnum;

public class WorkBeanEvent {
    private ActionTypeEnum typeEnum;
    private WorkBean workBean;
    private int pos;

    public WorkBeanEvent(ActionTypeEnum typeEnum, WorkBean workBean, int pos) {
        this.typeEnum = typeEnum;
        this.workBean = workBean;
        this.pos = pos;
    }

    public WorkBeanEvent() {
    }

    public ActionTypeEnum getTypeEnum() {
        return typeEnum;
    }

    public void setTypeEnum(ActionTypeEnum typeEnum) {
        this.typeEnum = typeEnum;
    }

    public WorkBean getWorkBean() {
        return workBean;
    }

    public void setWorkBean(WorkBean workBean) {
        this.workBean = workBean;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
