/*
 * Shared string keys for passing values between screens, such as position, advertisement bean,
 * exception flag and ad count.
 */
package com.zx.utils.helper;

/**
 * 传值统一管理类
 */
public class ArgsHelper {
    public static String POSITION = "position";
    public static String AdvertisementBean = "AdvertisementBean";
    public static String HasException = "hasException";
    public static String ADCOUNT = "adCount";

}
