package com.zx.yimei.bean.address;

/**
 * A province from assets/address/province.txt; value is its key in city.txt.
 */
public class Province {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
