/*
 * Stand-in for the app's backend (stubs/server): a refused request, sent as
 * {"status":"fail","code":code,"msg":msg}.
 */
package com.zx.standin;

public class Fail extends Exception {

    /** the session is unknown or expired: the app goes back to its login screen (DefaultFilter) */
    public static final int RELOGIN = 2007;
    /** wrong password: the login screen shows "密码错误！" */
    public static final int WRONG_PASSWORD = 2009;
    /** the stand-in's own codes, which the app shows only through msg */
    public static final int BAD_PARAMS = 2001;
    public static final int WRONG_CODE = 2002;
    public static final int NO_USER = 2003;
    public static final int PHONE_TAKEN = 2004;
    /** the body could not be decrypted, as in the sample in XXTeaUtil */
    public static final int BAD_BODY = 1002;

    public final int code;

    public Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
