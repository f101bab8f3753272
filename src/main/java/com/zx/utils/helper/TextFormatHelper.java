/*
 * Shortens text to a character limit and marks the cut with an ellipsis.
 */
package com.zx.utils.helper;

import android.text.TextUtils;

public class TextFormatHelper {

    public static String ellipsize(String contents, int maxStrCount) {
        if (!TextUtils.isEmpty(contents) && contents.length() > maxStrCount) {
            // Keeps maxStrCount - 1 characters, then appends three dots. For example, a
            // 10-character string with limit 5 becomes 4 characters plus "...", 7 in all. Null or
            // empty text is returned unchanged.
            return contents.substring(0, maxStrCount - 1).concat("...");
        } else {
            return contents;
        }
    }
}
