/*
 * Static helpers that turn counts and prices into display strings, switching to a value divided by
 * 10000 with a w, W or 万 suffix above a threshold. formatInt reverses the "w+" form.
 */
package com.zx.utils.base;

import android.text.TextUtils;

public class NumberUtil {

    /**
     * 格式化数字
     */
    public static String formatNum(float data) {
        if (data > 10000) {
            // Only values strictly above 10000 are scaled. The division yields a double printed by
            // %s, so 12345 gives "1.2345w", while 10000 stays "10000.0".
            return String.format("%sw", data / 10000.0);
        } else {
            return String.format("%s", data);
        }
    }

    /**
     * 格式化数字
     * 大于1w用w表示
     * 小于1w用原数
     */
    public static String formatNum(String data) {
        // Empty text, a minus sign or any non-digit leaves num at 0, so the result is "0". A digit
        // string too long for a long makes parseLong throw NumberFormatException.
        long num = 0;
        if (!TextUtils.isEmpty(data) && TextUtils.isDigitsOnly(data)) {
            num = Long.parseLong(data);
        }
        if (num > 10000) {
            return String.format("%sw", (double) num / 10000.0);
        } else {
            return String.format("%s", num);
        }
    }

    public static String formatIntNum(int data) {
        int num = 0;
        num = data >= 0 ? data : 0;
        if (num > 10000) {
            // Integer division truncates, so 15999 gives "1w". Negative input was clamped to 0.
            return String.format("%sw", num / 10000);
        } else {
            return String.format("%s", num);
        }
    }

    /**
     * 格式化数字
     * 大于1w用w+表示
     * 小于1w用原数+
     */
    public static String formatNum2(float data) {
        if (data > 10000) {
            return String.format("%sw+", data / 10000.0);
        } else {
            return String.format("%s+", data);
        }
    }

    /**
     * 格式化数字
     * 大于1w用w+表示
     * 小于1w用原数+
     */
    public static String formatNum2(String data) {
        long num = 0;
        if (!TextUtils.isEmpty(data) && TextUtils.isDigitsOnly(data)) {
            num = Long.parseLong(data);
        }
        if (num > 10000) {
            return String.format("%sw+", (double) num / 10000.0);
        } else {
            return String.format("%s+", num);
        }
    }

    public static String formatNum(int data) {
        String str = null;
        // Unlike the float version, 10000 itself is scaled, and the result has one decimal with a
        // capital W: 12345 gives "1.2W". Negative values pass through unchanged.
        if (data < 10000) {
            str = String.valueOf(data);
        } else {
            double a = (double) data / 10000.0;
            str = String.format("%.1f", a) + "W";
        }

        return str;
    }

    /**
     * 价格类型转换单位为元
     *
     * @param cents 价格,单位分
     * @return 转化后的结果
     */
    public static String formatPrice(long cents) {
        // Cents become yuan as a float, so 1999 gives "19.99". Above 10000 yuan, 1500000 cents
        // gives "1.5w".
        float price = (float) (cents / 100.0);
        if (price > 10000) {
            return String.format("%sw", price / 10000.0);
        } else {
            return String.format("%s", price);
        }
    }

    /**
     * 价格类型转换单位为元
     *
     * @param cents 价格,单位分
     * @return 转化后的结果
     */
    public static String formatPrice2(long cents) {
        String str = null;
        float price = (float) (cents / 100.0);
        // From 10 yuan the fraction is dropped, so 1999 cents gives "19". From 100000 yuan the
        // output switches to 万: 12345600 cents gives "12.3万". Below 10 yuan the float is kept, so
        // 550 gives "5.5".
        if (price >= 10f) {
            str = String.format("%s", (int) price);
            if (price >= 100000f) {
                str = String.format("%.1f万", price / 10000f);
            }
        } else {
            str = String.format("%s", price);
        }

        return str;
    }

    /**
     * 价格格式化,10万及以上用万表示
     *
     * @param price 价格
     * @return 转化后的结果
     */
    public static String formatPrice3(int price) {
        String str = null;
        // Both branches print the same plain number below 100000, and only the 万 step differs.
        if (price >= 10) {
            str = String.format("%s", price);
            if (price >= 100000) {
                str = String.format("%.1f万", price / 10000f);
            }
        } else {
            str = String.format("%s", price);
        }

        return str;
    }

    /**
     * 价格格式转换
     * 为0.00显示值需要/100
     *
     * @param amount 金额
     */
    public static String priceFormat(float amount) {
        // Input is in cents. 1234567 becomes 12345.67, which reaches 10000 and prints "1.2万".
        amount = amount / 100;
        String ret = "";
        if (amount >= 10000f) {
            ret = String.format("%.1f万", amount / 10000f);
        } else {
            ret = String.format("%s", amount);
        }
        return ret;
    }

    public static int formatInt(String data) {
        int ret = 0;
        if (!TextUtils.isEmpty(data) && (data.contains("w+") || data.contains("W+"))) {
            // "3w+" becomes 30000 and formatNum2's "1.2345w+" 12345; strings without w+ or W+
            // return 0.
            ret = (int) Math.round(Double.parseDouble(data.replace("w+", "").replace("W+", "")) * 10000);
        }
        return ret;
    }
}
