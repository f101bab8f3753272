/*
 * Regular-expression checks for user input: mobile numbers, a jcs-prefixed account id, passwords,
 * 15- and 18-character identity codes, and letter or Chinese content, plus extraction of bracketed
 * segments. Each method compiles its pattern on every call. Most test the whole string; matchs and
 * getZkhContent scan it with find. hiddenPhone and phoneValid build on isPhone, and phoneValid
 * reports failures through ToastUtil.
 */
package com.zx.utils.base;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatchesUrlUtil {
    /**
     * Requires exactly 11 digits: a 1, then 3–9, then nine more, e.g. 13812345678. hiddenPhone
     * relies on this fixed length.
     */
    private static final String PHONE_REGEX = "^1[3-9][0-9]{9}$";
    private static final String PASSWORD_ID = "^jcs[0-9]{1,12}$"; // 交易员账号
    /**
     * 简单的密码验证:字母或数字或_或.
     * */
    private static final String PASSWORD_REGEX = "^[0-9a-zA-Z_.]{6,12}$";
    /**
     * 复杂密码验证:(数字和字母 的组合6-12位)
     * */
    private static final String PASSWORD_REGEX2 = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";

    private static final String IDENTITY_CODE15 = "^[0-9]{6}[0-9]{2}((0[1-9]{1})|10|11|12){1}((0[1-9]{1})|([1-2]{1}[0-9]{1})|30|31){1}[0-9]{3}$";
    private static final String IDENTITY_CODE18 = "^[0-9]{6}(19|20){1}[0-9]{2}((0[1-9]{1})|10|11|12){1}((0[1-9]{1})|([1-2]{1}[0-9]{1})|30|31){1}[0-9]{3}(x|X|[0-9]){1}$";
    /**
     * 验证汉字和字母
     * */
    private static final String REGEX = "[a-zA-Z\\u4E00-\\u9FA5]";
    /**
     * 提取中括号中的字符串
     * */
    private static final String ZHONGKUOHAO_REGEX="(\\[[^\\]]*\\])";

    /**
     * Accepts two forms. The 15-digit form is six digits, a two-digit year, month 01–12, day 01–31
     * and three digits. The 18-character form has a four-digit year starting 19 or 20 and ends
     * with a digit or x/X.
     */
    public static boolean isIdentityCode(String code) {
        Pattern pattern15 = Pattern.compile(IDENTITY_CODE15);
        Matcher matcher15 = pattern15.matcher(code);

        Pattern pattern18 = Pattern.compile(IDENTITY_CODE18);
        Matcher matcher18 = pattern18.matcher(code);
        return matcher15.matches() || matcher18.matches();
    }

    /**
     * 判断是否是汉字或字母
     * */
    public static boolean matchs(String str) {
        boolean flag = false;
        Pattern pat = Pattern.compile(REGEX);
        Matcher mc = pat.matcher(str);
        while (mc.find()) {
            flag = true;
        }
        return flag;
    }

    // 给定的str cs 验证是否是手机号
    public static boolean isPhone(String str) {
        // Null and empty input return false before a matcher is built.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        boolean flag = false;
        Pattern pat = Pattern.compile(PHONE_REGEX);
        Matcher mc = pat.matcher(str);
        // PHONE_REGEX is anchored, so find succeeds only when the whole string matches.
        while (mc.find()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 隐藏手机号
     *
     * @param phone
     * @return
     */
    public static String hiddenPhone(String phone) {
        if (RegexMatchesUrlUtil.isPhone(phone)) {
            int len = phone.length();
            // Positions 3–6 are masked, so 13812345678 becomes 138****5678. Any input that is not
            // a phone number, null included, is returned unchanged.
            phone = phone.substring(0, 3).concat("****").concat(phone.substring(7, len));
        }
        return phone;
    }

    /**
     * 给定的str cs 验证密码规则
     *
     * @param str
     * @return 6-12位字母+数字
     */
    public static boolean validPassWord(String str) {
        boolean flag = false;
        Pattern pat = Pattern.compile(PASSWORD_REGEX2);
        Matcher mc = pat.matcher(str);
        while (mc.find()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 给定的str cs 验证交易员账号
     *
     * @param txId 交易员账号
     * @return jcs + 1-12位数字
     */
    public static boolean validTxId(String txId) {
        boolean flag = false;
        Pattern pat = Pattern.compile(PASSWORD_ID);
        Matcher mc = pat.matcher(txId);
        while (mc.find()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 提取字符串中所有中括号及其中的内容
     *
     * @param str
     * @return
     */
    public static List<String> getZkhContent(String str) {
        // Matches keep their brackets, and the inner class stops at the first ]. So "a[b]c[]"
        // yields "[b]" and "[]", while "[x[y]]" yields "[x[y]".
        List<String> resList = new ArrayList<String>();
        Pattern pat = Pattern.compile(ZHONGKUOHAO_REGEX);
        Matcher mc = pat.matcher(str);
        while (mc.find()) {
           resList.add(mc.group());
        }
        return resList;
    }

    public static boolean phoneValid(Context ctx, String cs) {
        // The empty case is tested first so the user sees its own message. Each failure shows a
        // short toast and returns false.
        if (cs.equals("")) {
            ToastUtil.showToast(ctx, "手机号不为空！");
            return false;
        } else if (!RegexMatchesUrlUtil.isPhone(cs)) {
            ToastUtil.showToast(ctx, "不是手机号！");
            return false;
        }
        return true;
    }

}
