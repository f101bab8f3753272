package com.zx.yimei.bean;

/**
 * One message in the user's message list.
 */
public class MessageBean {

    private String avatar;
    private String content;
    /**
     * Unix seconds.
     */
    private int tm;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public int getTm() {
        return tm;
    }
}
