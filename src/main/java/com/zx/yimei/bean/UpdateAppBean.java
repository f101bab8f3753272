/*
 * Holds the server's update-check answer, plus one static flag shared by every caller in the
 * process. The flag starts true, so the check runs until something sets it to false.
 */
package com.zx.yimei.bean;

/**
 * The update check's answer (url_appUpdate). The static flag keeps the check running until the user
 * answers the update dialog.
 */
public class UpdateAppBean {
    /**
     * Static, so it lasts as long as the process does; a restart sets it back to true.
     */
    private static boolean isUpdateApp = true;

    private boolean need_update;
    private String url;
    private String summary;
    private int force;
    private String vercode;
    private String vername;

    public static boolean isIsUpdateApp() {
        return isUpdateApp;
    }

    public static void setIsUpdateApp(boolean isUpdateApp) {
        UpdateAppBean.isUpdateApp = isUpdateApp;
    }

    public boolean isNeed_update() {
        return need_update;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getForce() {
        return force;
    }

    public String getVercode() {
        return vercode;
    }

    public String getVername() {
        return vername;
    }
}
