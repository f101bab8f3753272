package com.zx.yimei.bean;

/**
 * A reward prop from the prop list: its id, its price in coins (辣椒币), its name and picture.
 */
public class PropBean {

    private int propId;
    private int price;
    private String name;
    private String cover;

    public int getPropId() {
        return propId;
    }

    public int getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
