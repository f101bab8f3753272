/*
 * Stand-in for the Matisse picker's selection filter (com.zhihu.matisse.filter.Filter), which Maven
 * Central does not serve: a rule a picked file must meet to be handed back.
 */
package com.zhihu.matisse.filter;

public abstract class Filter {
    /** One kilobyte, for sizes written as 5 * K * K. */
    public static final int K = 1024;

    /**
     * Whether the picked file at path may be handed back.
     */
    public abstract boolean accept(String path);
}
