package com.zx.yimei.bean.address;

/**
 * A district from assets/address/dists.txt.
 */
public class District {
    private String text;

    public String getText() {
        return text;
    }
}
