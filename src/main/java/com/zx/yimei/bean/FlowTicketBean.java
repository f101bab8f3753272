package com.zx.yimei.bean;

/**
 * A flow ticket (流量券) of the user: money in yuan, validity in seconds, stat 1 unused / 2 in use /
 * 3 used, process_stat the step of its use (1 to 4), img and img2 the closed and opened card
 * backgrounds.
 */
public class FlowTicketBean {
    private int id;
    private int money;
    private String name;
    private String img;
    private String img2;
    private int begin_tm;
    private int end_tm;
    private int stat;
    private int process_stat;

    public int getId() {
        return id;
    }

    public int getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getImg2() {
        return img2;
    }

    public int getBegin_tm() {
        return begin_tm;
    }

    public int getEnd_tm() {
        return end_tm;
    }

    public int getStat() {
        return stat;
    }

    public int getProcess_stat() {
        return process_stat;
    }
}
