package com.zx.utils.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期时间处理类
 */
public class DateUtils {

    /**
     * 以"yyyy-MM-dd"的形式获取当前日期
     *
     * @param dateFormat 如:yyyy-MM-dd HH:mm:ss
     * @return 当前日期
     */
    public static String getNowDate(String dateFormat) {
        // Only null falls back to the default; an empty pattern formats to an empty string.
        if (null == dateFormat) {
            dateFormat = "yyyy-MM-dd" ;
        }
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);

        return simpleDateFormat.format(date);
    }

    /**
     * 以指定格式获取当前时间，默认"yyyy-MM-dd HH:mm:ss"
     *
     * @param format 如:yyyy-MM-dd HH:mm:ss
     * @return 当前日期
     */
    public static String getNowTime(String format) {
        if (null == format) {
            format = "yyyy-MM-dd HH:mm:ss" ;
        }
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        return simpleDateFormat.format(date);
    }

    public static boolean dateIsEquals(String date) {
        if(date==null){
            return false;
        }
        String dateFormate = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormate);
        Date now = null;
        Date parsedDate = null;
        try {
            // Both sides are parsed with the same date-only pattern, so each lands on midnight.
            // Parse ignores any text after the date, so a trailing time does not change the
            // result.
            now = sdf.parse(getNowDate(null)); // 现在日期
            parsedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (now.getTime() == parsedDate.getTime()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 10位数时间戳转为yyyy-MM-dd HH:mm:ss
     *
     * @param times 时间戳
     * @param format 格式化
     * @return 格式化后的日期String
     */
    public static String timeStampToDate(String times, String format) {
        // The literal text "null" is treated like a missing value; non-numeric text throws
        // NumberFormatException.
        if (times == null || times.isEmpty()||times.equals("null")) {
            return "";
        }
        if (null == format || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // Seconds are scaled to milliseconds, so 1700000000 becomes 1700000000000.
        return simpleDateFormat.format(new Date(Long.valueOf(times) * 1000));

    }

    /**
     * 10位数时间戳转为yyyy-MM-dd HH:mm:ss
     *
     * @param times 时间戳
     * @param format 格式化
     * @return 格式化后的日期String
     */
    public static String timeStampToDate(long times, String format) {
        if (null == format || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date(times * 1000));
    }

    /**
     * 时间戳和当前时间比较是否为过期
     *
     * @param stamp 时间戳
     * @return 当前系统时间大于时间戳返回true否则false
     */
    public static boolean isOverDue(long stamp) {
        // stamp is in seconds, so 100 is compared as 100000 ms.
        return  System.currentTimeMillis() > (stamp * 1000) ;
    }


    /**
     * 日期转10位数时间戳
     *
     * @param date   日期
     * @param format 格式化
     * @return 时间戳
     */
    public static String dateToTimeStamp(String date, String format) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            Date d = simpleDateFormat.parse(date);
            // Integer division drops the milliseconds, so 1500 ms gives "1".
            return String.valueOf(d.getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Returned on any failure, including a null date or format.
        return "";
    }

    /**
     * 日期转10位数时间戳
     *
     * @param date   日期
     * @param format 格式化
     * @return 时间戳
     */
    public static long dateToTimeStamp2(String date, String format) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            Date d = simpleDateFormat.parse(date);
            return d.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();

        }
        // 0 is returned on failure and cannot be told apart from the epoch itself.
        return 0;
    }

    /**
     * 日期转10位数时间戳, 时间字符串，一般精确到天
     *
     * @param date       时间字符串，格式：format
     * @param format     时间格式
     * @param isStartOfDay 是否为开始时间，或结束时间
     * @return 时间戳
     */
    public static long dateToTimeStamp(String date, String format, boolean isStartOfDay) {

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            Date d = simpleDateFormat.parse(date);
            long timestamp = d.getTime() / 1000;
            // 86399 seconds is one short of a day. When isStartOfDay is false, a date parsed to
            // midnight becomes 23:59:59 of that day.
            long datestamp = 24 * 3600 - 1;

            return isStartOfDay ? timestamp : timestamp + datestamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 时间差
     *
     * @param start 10时间戳
     */
    public static String getTimeCha(int start) {

        long cha = (int) (System.currentTimeMillis() / 1000) - start;
        // The difference in seconds is formatted as an instant, so only its minute field shows:
        // 150 gives "02", and so does 3750. The zone's offset is taken off first, so the local
        // format shows the difference itself in every zone.
        return timeStampToDate(String.valueOf(cha - TimeZone.getDefault().getOffset(cha * 1000) / 1000), "mm");
    }

    /**
     * 当前时间和传入的时间差
     *
     * @param start 传入的时间戳
     * @return 通过格式化的时间
     */
    public static String getTimeCha2(long start, String format) {
        long cha = System.currentTimeMillis() - start;
        // timeStampToDate takes seconds; the zone's offset is taken off, so the local format shows
        // the difference itself.
        return timeStampToDate(String.valueOf(cha / 1000 - TimeZone.getDefault().getOffset(cha) / 1000), format);
    }

    /**
     * 获取时间差，指定时间距离现在的时间
     *
     * @param start 13位时间戳
     * @return 格式化后的时间差或日期
     */
    public static String getTimeCha(long start) {
        String format;
        long cha = System.currentTimeMillis() - start;
        // Tiers by elapsed milliseconds: 1 to 27 days shows the start's month and day, and under
        // an hour shows minutes or "刚刚". 1 to 9 hours shows hours ago, 10 to 23 hours shows the
        // difference itself as HH:mm:ss, and anything else shows the full date.
        int day = (int) (cha / (24 * 60 * 60 * 1000));
        if (day > 0 && day < 28) {// 距今小于28天显示月-日
            format = "MM-dd";
        } else if (day == 0) {
            int hours = (int) (cha / (60 * 60 * 1000));
            if (hours > 0 && hours < 10) {
                return String.format("%s小时前", hours);
            }
            if (hours == 0) {
                //显示分钟
                int min = (int) (cha / (60 * 1000));
                if (min > 0) {
                    return String.format("%s分钟前", min);
                }
                return "刚刚";
            }
            format = "HH:mm:ss";
            // less the zone's offset, so the local format shows the difference itself
            start = cha - TimeZone.getDefault().getOffset(cha);
        } else {// 其他情况直接显示年月日
            format = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(format).format(new Date(start));
    }

    /**
     * 动态微信风格的时间，传进来的时间戳为10位或13位时间戳
     *
     * @param start 时间戳
     * @return 格式化后的时间差或日期
     */
    public static String getMomentsTimeCha(long start) {
        // Values strictly between 10^9 and 10^10 are taken as seconds and scaled to milliseconds;
        // 13-digit values pass through unchanged.
        if (start > Math.pow(10, 9) && start < Math.pow(10, 10)) {
            start = start * 1000;
        }
        long cha = System.currentTimeMillis() - start;

        int day = (int) (cha / (60 * 60 * 1000 * 24));
        if (day > 0 && day < 28) {
            // Day 1 means 24 to 47 hours ago, not the previous calendar day.
            if (day == 1) {
                return ("昨天");
            }
            return String.format("%s天前", day);
        }
        if (day == 0) {
            int hours = (int) (cha / (60 * 60 * 1000));
            if (hours > 0 && hours <= 24) {
                return String.format("%s小时前", hours);
            }
            //显示分钟
            int min = (int) (cha / (60 * 1000));
            // Up to 3 minutes shows "刚刚". This includes negative differences for start times less
            // than a day ahead.
            if (min > 3) {
                return String.format("%s分钟前", min);
            }
            return ("刚刚");
        }
        // 其他情况直接显示年月日
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(start));
    }


    public static String timeStamp() {
        return (System.currentTimeMillis() / 1000) + "";
    }

    /**
     * 获取日期
     *
     * @param type 天类型
     * @param num  数量
     * @return 想要的日期（与当前日期比较）
     */
    public static String getTime(int type, int num) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();//定义日期实例
        calendar.setTime(new Date());//设置日期
        // type is a Calendar field constant; Calendar.DAY_OF_MONTH with -1 gives yesterday's date.
        calendar.add(type, num);//增加指定数量
        return sdf.format(calendar.getTime());
    }




}
