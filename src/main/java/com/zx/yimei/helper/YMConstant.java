/*
 * Shared numbers for image publishing, grid column counts and paging. Paging starts at PAGE_INIT 0
 * or PAGE 1, with page sizes of 10 or 20. It also holds the string key "goodsBean".
 */
package com.zx.yimei.helper;

public class YMConstant {
    public static final int PUBLISH_IMAGE_MAX_NUM = 5;
    public static final int GRID_NUM_2 = 2;
    public static final int GRID_NUM_3 = 3;
    public static final int GRID_NUM_4 = 4;
    public static final int PAGE_INIT = 0;
    public static final int PAGE = 1;
    public static final int PAGE_SIZE_10 = 10;
    public static final int PAGE_SIZE_20 = 20;
    public static final String GOODS = "goodsBean";
}
