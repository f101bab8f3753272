/*
 * Sets EditText input types and supplies an input filter that turns any entered chunk containing
 * emoji into "[Base64]" text, with helpers meant to turn such bracketed text back. getInputFilter
 * encodes as text is entered; getContent later takes bracketed segments, locates each with
 * getIndexArray, and swaps in the decoded text for those whose Base64 survives a round trip.
 * getZkhContent is an instance method that lists the contents of outermost bracket pairs.
 */
package com.zx.utils.base;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputTypeUtil {

    /** 数字密码输入隐藏 */
    public static void numberPawHidden(EditText et){
        // Each setter replaces the whole input type, so flags from an earlier call are dropped;
        // the number class with the password variation masks the digits.
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD) ;
    }

    /** 数字密码输入显示 */
    public static void numberPawShow(EditText et){
        et.setInputType(InputType.TYPE_CLASS_NUMBER) ;
    }

    /** 文字密码输入隐藏 */
    public static void textPawHidden(EditText et){
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) ;
    }

    /** 文字密码输入显示 */
    public static void textPawShow(EditText et){
        // The visible-password variation keeps password-style entry while showing the text.
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) ;
    }

    /** 输入手机号码类型 */
    public static void phone(EditText et){
        et.setInputType(InputType.TYPE_CLASS_PHONE) ;
    }

    /** 输入邮箱限制 */
    public static void email(EditText et){
        et.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) ;
    }

    /** 只能是数字 */
    public static void number(EditText et){
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

     /*-----------------------  设置过滤器 ------------------------------*/

    /**
     * 过滤特殊符号
     */
    public static InputFilter[] getInputFilter(final Context context) {
        return new InputFilter[]{new InputFilter() {

            // Matches surrogate pairs whose high half is D83C or D83D, and single characters from
            // U+2600 to U+27FF.
            Pattern emoji = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The whole source is tested and encoded, not just start to end, so pasting text
                // with one emoji in it encodes all of it, ordinary letters included.
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    // getBytes uses the platform default charset, and Base64.DEFAULT wraps lines
                    // and ends with a newline, so that line break sits inside the brackets.
                    String base64 = android.util.Base64.encodeToString(source.toString()
                            .getBytes(), android.util.Base64.DEFAULT);
                    // A toast is shown for every matching chunk.
                    Toast.makeText(context, "格式化表情", Toast.LENGTH_SHORT).show();
                    return String.format("[%s]", base64);
                }
                // Returning null tells the framework to keep the input as entered.
                return null;
            }
        }
        };
    }

    /** 过滤zkh内的数据 */
    public static String getContent(String content){
        // Reverses the filter above: each bracketed segment that is the filter's Base64 of some
        // text becomes that text again; any other bracketed text stays as it is.
        String tag = content;
        List<String> zkh_content = RegexMatchesUrlUtil.getZkhContent(tag);
        SpannableStringBuilder sb = new SpannableStringBuilder(tag);
        if (!zkh_content.isEmpty()){
            // One offset per segment found, in order; a segment not found in tag gets no entry.
            List<Integer> offsets = getIndexArray(tag ,zkh_content);
            int size = zkh_content.size();
            // From the last segment back, so the offsets of those before it stay valid.
            for (int i = size - 1; i >= 0; i--){
                String s = zkh_content.get(i);
                String old_tag = String.format("%s" , s);
                // Each segment s is expected to carry its delimiters, since its first and last
                // characters are stripped before decoding.
                String base64 = s.substring(1, s.length() - 1);
                byte[] data_old_tag;
                try {
                    // Text that is not valid Base64 throws here and is left in place.
                    data_old_tag = Base64.decode(base64, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                // Only text that re-encodes to exactly itself, DEFAULT's line breaks included, is
                // treated as encoded, so a plain bracketed word stays even if it happens to
                // decode.
                if (!Base64.encodeToString(data_old_tag, Base64.DEFAULT).equals(base64)) {
                    continue;
                }
                // Uses the default charset, matching the getBytes call in the filter.
                String new_tag = new String(data_old_tag);
                int offset = offsets.get(i);
                // Offset plus old length spans the whole segment: offset 3 with "[abc]" replaces
                // characters 3 to 8.
                sb.replace(offset, old_tag.length() + offset , new_tag);
            }
            tag = sb.toString();
        }
        return  tag;
    }

    /** 获取替换后的list */
    public static List<Integer> getIndexArray(String content ,List<String> list){
        // Holds the character offset in content of each item, each found after the one before.
        List<Integer> indexes = new LinkedList<Integer>();
        int from = 0;
        for (int i = 0; i < list.size(); i++){
            // Searching from just past the previous match sends repeated items to separate places:
            // in "x[a]y[a]" two "[a]" items give 1 and 5.
            if (content.indexOf(list.get(i), from) >= 0){
                from = content.indexOf(list.get(i), from);
                indexes.add(from);
                from += list.get(i).length();
            }
        }
        return indexes;
    }

    /**
     * Counts '[' and ']'; lastIndex is set only when a '[' opens an outermost pair, and the text
     * between is added, brackets excluded, when a ']' brings the counts level. "a[b[c]d]e" gives
     * "b[c]d". A ']' with no earlier '[' keeps the counts uneven, so "]x[y]" gives nothing, and an
     * unclosed '[' adds nothing.
     */
    public List<String> getZkhContent(String content){
        List<String> ret = new ArrayList<>();
        int left = 0;
        int right = 0;
        int lastIndex = 0;
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) == '['){
                left ++ ;
                if (left == right + 1){
                    lastIndex = i;
                }
            }else if (content.charAt(i) == ']'){
                right ++;
                if (left == right){
                    String substring = content.substring(lastIndex + 1, i);
                    ret.add(substring);
                }
            }
        }
        return ret;
    }
}
