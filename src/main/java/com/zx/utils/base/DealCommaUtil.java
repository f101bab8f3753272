/*
 * Splits comma-separated strings into arrays or lists. Null or empty input gives null.
 */
package com.zx.utils.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DealCommaUtil {

    public static String[] strToArr(String str){
        List<String>  list =  new ArrayList<>();
        String[] strArr = null;
        if (!TextUtils.isEmpty(str)) {
             // split drops trailing empty pieces, so "a,b," gives two elements.
             strArr =  str.split(",");
        }
        return strArr;
    }

    public static List<String> strToList(String str) {
        List<String>  list =  new ArrayList<>();
        String[] strArr = null;
        if (!TextUtils.isEmpty(str)) {
            if (str.contains(",")) {
                strArr =  str.split(",");
            } else {
                strArr = new String[]{str};
            }
            if (strArr!=null && strArr.length != 0) {
                // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add
                // or remove elements.
                return  Arrays.asList(strArr);
            }
        }
        // Also reached for ",", which splits into zero elements.
        return null;
    }
}
