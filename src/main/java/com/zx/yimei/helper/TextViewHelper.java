/*
 * Makes a TextView's text look bold by having its paint draw fake bold.
 */
package com.zx.yimei.helper;

import android.widget.TextView;

public class TextViewHelper {
    public static void setFakeBoldText(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }
}
