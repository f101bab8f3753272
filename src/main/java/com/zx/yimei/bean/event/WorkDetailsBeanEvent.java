/*
 * Bundles a WorkBean with an ActionTypeEnum action and a position. It has the same fields and
 * constructors as WorkBeanEvent but is a separate type, so the two events can be told apart by
 * class. The empty constructor leaves the bean and action null and pos at 0.
 */
package com.zx.yimei.bean.event;

import com.zx.yimei.bean.WorkBean;
import com.zx.yimei.helper.ActionTypeEnum;

public class WorkDetailsBeanEvent {
    private ActionTypeEnum typeEnum;
    private WorkBean workBean;
    private int pos;

    public WorkDetailsBeanEvent(ActionTypeEnum typeEnum, WorkBean workBean, int pos) {
        this.typeEnum = typeEnum;
        this.workBean = workBean;
        this.pos = pos;
    }

    public WorkDetailsBeanEvent() {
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
