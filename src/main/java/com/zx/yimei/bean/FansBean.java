package com.zx.yimei.bean;

/**
 * A user who follows the current user, as the fans list returns it.
 */
public class FansBean {

    private int uid;
    private String nick;
    private String avatar;
    private String province;
    private String city;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
