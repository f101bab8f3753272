/*
 * Static helpers for null-tolerant list checks, clearing, and conversion between a list of strings
 * and one comma-joined string, plus a generic instance subList reached through init.
 * getStringFromList and stringToList roughly invert each other: "a,b" splits into two items and
 * joins back.
 */
package com.zx.utils.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List相关工具组件
 */

public class ListUtil<T> {

    /**
     * Returns a raw ListUtil, so element types go unchecked.
     */
    public static ListUtil init() {
        return new ListUtil();
    }

    /**
     * 得到list的子集合
     */
    public List<T> subList(List<T> list, int start, int end) {
        List<T> result = new ArrayList<T>();
        if (list == null) return result;
        // end is inclusive: on [a,b,c,d], (1, 2) gives [b,c]. An invalid range returns the
        // argument list itself, not a copy.
        if (start >= 0 && end >= 0 && start < list.size() && end < list.size() && start <= end)
            for (int i = start; i <= end; i++)
                result.add(list.get(i));
        else
            return list;
        return result;
    }

    /**
     * 判断是否为空
     */
    public static boolean isNull(List list) {
        if (list == null) return true;
        if (list.isEmpty()) return true;
        return false;
    }

    /**
     * 去掉最后一个字符
     */
    public static String removeLastStr(StringBuffer buffer) {
        // "a,b," gives "a,b"; null or empty gives null.
        if (!TextUtils.isEmpty(buffer))
            return buffer.substring(0, buffer.length() - 1);
        return null;
    }

    /**
     * 清除指定list
     */
    public static void clearDatas(List... lists) {
        for (List list : lists)
            if (list != null)
                list.clear();
    }

    /**
     * 将List转成String
     */
    public static String getStringFromList(List<String> list) {
        if (list == null || list.isEmpty())
            return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            // Commas go only between items, so ["a","b"] gives "a,b".
            if (i == list.size() - 1) {
                buffer.append(item);
            } else {
                buffer.append(item).append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * 将String转成List
     */
    public static List<String> stringToList(String str) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(str))
            return list;
        if (!str.contains(",")) {
            list.add(str);
        } else {
            // Items are not trimmed, and split drops trailing empty parts: "a, b," gives ["a", "
            // b"].
            String[] split = str.split(",");
            for (String item : split)
                list.add(item);
        }
        return list;
    }

    /**
     * 根据String,判断list是否存在
     */
    public static boolean hasString(List<String> list, String str) {
        if(list == null || list.isEmpty()) return false;
        // The match is case-sensitive, and an empty str is false even if the list holds "".
        if (TextUtils.isEmpty(str)) return false;
        for (String item : list)
            if (str.equals(item)) return true;
        return false;
    }
}
