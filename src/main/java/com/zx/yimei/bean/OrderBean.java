/*
 * Plain data holder for one order: scalar fields, a nested BusinessBean, a list of HonglistBean
 * entries and a list of string tags. Its accessors store and return values with no checks or
 * conversion. HonglistBean is the row type shown by OrderHongRensAdapter, where its fen value
 * decides between a rating bar and an evaluate button. Fields never set keep Java defaults: 0 for
 * numbers, null for strings, nested objects and lists.
 */
package com.zx.yimei.bean;

import java.util.List;

public class OrderBean {

    /**
     * The scalar fields are grouped here; deposit, commission, commission_desc, honglist and tags
     * are declared further down between the accessors and behave the same way.
     */
    private String live_platform;
    /**
     * May be null; getBusiness hands back whatever was set, with no default object created.
     */
    private BusinessBean business;
    private int quest_id;
    private int pub_uid;
    private int job_type;
    private int quest_type;
    private String quest_title;
    private String thumb;
    private String info;
    /**
     * begin_tm, end_tm and pub_tm are plain ints, limited to the signed 32-bit range, and this
     * class does no unit conversion on them.
     */
    private int begin_tm;
    private int end_tm;
    private int pub_tm;
    private int need_fen;
    private int need_person;
    private int need_click;
    private int complete_click;
    private String need_other;
    private int need_level;
    /**
     * need_main_fen is a float while need_fen is an int; both are kept exactly as given and never
     * compared here.
     */
    private float need_main_fen;
    private int stat;
    private String address;
    private String share_url;
    private int payed;
    private int refund_stat;
    private int commission_type;
    /**
     * commission_rate is a float and commission, declared below, is an int; the class does not
     * derive one from the other.
     */
    private float commission_rate;
    /**
     * The field and both its accessors use the spelling confimed, so a rename must change all
     * three together, along with anything that refers to the field by name.
     */
    private int confimed;
    private int refund_complete_date;
    private String refund_info;


    public int getQuest_id() {
        return quest_id;
    }

    public void setQuest_id(int quest_id) {
        this.quest_id = quest_id;
    }

    public int getPub_uid() {
        return pub_uid;
    }

    public void setPub_uid(int pub_uid) {
        this.pub_uid = pub_uid;
    }

    public int getQuest_type() {
        return quest_type;
    }

    public void setQuest_type(int quest_type) {
        this.quest_type = quest_type;
    }

    public String getQuest_title() {
        return quest_title;
    }

    public void setQuest_title(String quest_title) {
        this.quest_title = quest_title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getRefund_complete_date() {
        return refund_complete_date;
    }

    public void setRefund_complete_date(int refund_complete_date) {
        this.refund_complete_date = refund_complete_date;
    }

    public int getConfimed() {
        return confimed;
    }

    public void setConfimed(int confimed) {
        this.confimed = confimed;
    }

    public int getRefund_stat() {
        return refund_stat;
    }

    public void setRefund_stat(int refund_stat) {
        this.refund_stat = refund_stat;
    }


    /**
     * OrderBean and BusinessBean each hold their own deposit; setting one does not change the
     * other.
     */
    private int deposit;

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }


    private int commission;

    public int getCommission() {
        return commission;
    }

    public void setCommission(int commission) {
        this.commission = commission;
    }

    private String commission_desc;

    public String getCommission_desc() {
        return commission_desc;
    }

    public void setCommission_desc(String commission_desc) {
        this.commission_desc = commission_desc;
    }

    /**
     * Starts as null, not an empty list, so callers must check before iterating. The setter keeps
     * the given list object itself, so later changes to that list are seen through getHonglist.
     */
    private List<HonglistBean> honglist;

    public int getNeed_person() {
        return need_person;
    }

    public void setNeed_person(int need_person) {
        this.need_person = need_person;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getBegin_tm() {
        return begin_tm;
    }

    public void setBegin_tm(int begin_tm) {
        this.begin_tm = begin_tm;
    }

    public int getEnd_tm() {
        return end_tm;
    }

    public void setEnd_tm(int end_tm) {
        this.end_tm = end_tm;
    }

    public int getPub_tm() {
        return pub_tm;
    }

    public void setPub_tm(int pub_tm) {
        this.pub_tm = pub_tm;
    }

    public int getNeed_fen() {
        return need_fen;
    }

    public void setNeed_fen(int need_fen) {
        this.need_fen = need_fen;
    }

    public int getNeed_click() {
        return need_click;
    }

    public void setNeed_click(int need_click) {
        this.need_click = need_click;
    }

    public int getComplete_click() {
        return complete_click;
    }

    public void setComplete_click(int complete_click) {
        this.complete_click = complete_click;
    }

    public String getNeed_other() {
        return need_other;
    }

    public void setNeed_other(String need_other) {
        this.need_other = need_other;
    }

    public int getNeed_level() {
        return need_level;
    }

    public void setNeed_level(int need_level) {
        this.need_level = need_level;
    }

    public float getNeed_main_fen() {
        return need_main_fen;
    }

    public void setNeed_main_fen(float need_main_fen) {
        this.need_main_fen = need_main_fen;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getPayed() {
        return payed;
    }

    public void setPayed(int payed) {
        this.payed = payed;
    }


    public String getRefund_info() {
        return refund_info;
    }

    public void setRefund_info(String refund_info) {
        this.refund_info = refund_info;
    }

    public int getJob_type() {
        return job_type;
    }

    public void setJob_type(int job_type) {
        this.job_type = job_type;
    }

    public int getCommission_type() {
        return commission_type;
    }

    public void setCommission_type(int commission_type) {
        this.commission_type = commission_type;
    }

    public float getCommission_rate() {
        return commission_rate;
    }

    public void setCommission_rate(float commission_rate) {
        this.commission_rate = commission_rate;
    }


    public String getLive_platform() {
        return live_platform;
    }

    public void setLive_platform(String live_platform) {
        this.live_platform = live_platform;
    }

    public BusinessBean getBusiness() {
        return business;
    }

    public void setBusiness(BusinessBean business) {
        this.business = business;
    }

    /**
     * Same rules as honglist: null until set, and stored as the same list object that was passed
     * in.
     */
    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<HonglistBean> getHonglist() {
        return honglist;
    }

    public void setHonglist(List<HonglistBean> honglist) {
        this.honglist = honglist;
    }


    /**
     * A nested static class, so it can be created without an OrderBean. Its fen is an int, unlike
     * the float fen of HonglistBean.
     */
    public static class BusinessBean {

        private int fen;
        private int deposit;
        private String trade;

        private int verify_stat;
        private String real_name;

        public int getFen() {
            return fen;
        }

        public void setFen(int fen) {
            this.fen = fen;
        }

        public int getDeposit() {
            return deposit;
        }

        public void setDeposit(int deposit) {
            this.deposit = deposit;
        }

        public String getTrade() {
            return trade;
        }

        public void setTrade(String trade) {
            this.trade = trade;
        }

        public int getVerify_stat() {
            return verify_stat;
        }

        public void setVerify_stat(int verify_stat) {
            this.verify_stat = verify_stat;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }
    }

    /**
     * One entry of honglist. OrderHongRensAdapter reads its avatar, nick and fen; when the
     * adapter's stat is 5 or 10, a fen above 0 is shown in the rating bar, and 0 or below shows
     * the evaluate button instead.
     */
    public static class HonglistBean {

        private int uid;
        private String avatar;
        private String nick;
        private String credential;
        /**
         * A float, so a value such as 4.5 reaches the rating bar unrounded; the default 0.0 is
         * what the adapter treats as not yet rated.
         */
        private float fen;
        private String evaluate;
        private int click_count;
        private int commission;
        private int confirm_stat;//子任务的状态

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getConfirm_stat() {
            return confirm_stat;
        }

        public void setConfirm_stat(int confirm_stat) {
            this.confirm_stat = confirm_stat;
        }

        public String getCredential() {
            return credential;
        }

        public void setCredential(String credential) {
            this.credential = credential;
        }

        public int getClick_count() {
            return click_count;
        }

        public void setClick_count(int click_count) {
            this.click_count = click_count;
        }

        public int getCommission() {
            return commission;
        }

        public void setCommission(int commission) {
            this.commission = commission;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public float getFen() {
            return fen;
        }

        public void setFen(float fen) {
            this.fen = fen;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }
    }
}
