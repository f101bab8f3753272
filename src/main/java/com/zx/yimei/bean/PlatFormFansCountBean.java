/*
 * Plain data holder for one platform entry: a name, a nickname, an int count and an int status,
 * each stored and returned unchanged by its accessors; unset strings are null and unset ints are
 * 0.
 */
package com.zx.yimei.bean;

public class PlatFormFansCountBean {
    private String plat_name;//平台名称
    private int plat_fen;//平台粉丝数
    private String plat_nick;//平台别名
    private int stat;//用户在该平台的认证状态

    public String getPlat_name() {
        return plat_name;
    }

    public void setPlat_name(String plat_name) {
        this.plat_name = plat_name;
    }

    public int getPlat_fen() {
        return plat_fen;
    }

    public void setPlat_fen(int plat_fen) {
        this.plat_fen = plat_fen;
    }

    public String getPlat_nick() {
        return plat_nick;
    }

    public void setPlat_nick(String plat_nick) {
        this.plat_nick = plat_nick;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }
}
