package com.zx.yimei.bean.address;

/**
 * A city from assets/address/city.txt; value is its key in dists.txt.
 */
public class City {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
