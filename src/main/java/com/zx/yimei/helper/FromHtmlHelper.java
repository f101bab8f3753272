/*
 * Builds agreement text. This is either a fixed two-colour HTML line, or a lead text joined to a
 * clickable run that opens AgreementFragment through FragmentHelper. The two initAgreement forms
 * build the clickable part the same way; they differ only in how the lead text is styled.
 */
package com.zx.yimei.helper;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.zx.yimei.fragment.common.AgreementFragment;
import com.zx.yimei.view.AgreementClickableSpan;

import me.yokeyword.fragmentation.SupportFragment;

public class FromHtmlHelper {
    /**
     * The fixed wording shows in two colours and is parsed again on each call.
     */
    public static Spanned agreementHtml() {
        return Html.fromHtml("<label><font color='#C8C8C8'>登录代表您已同意</font><font color='#E0C24D'>蚁媒用户协议</font></label>");
    }

    /**
     * Shows text followed by clickText. Only clickText is clickable; a click opens
     * AgreementFragment for agreeType from the outermost parent fragment.
     */
    public static void initAgreement(SupportFragment supportFragment, TextView textView, String text, String clickText, String clickColor, final int agreeType) {
        // The lead text stays unstyled and carries no span.
        SpannableString spannableString = new SpannableString(text);
        // The span is built from the activity, so the fragment must be attached when this runs.
        AgreementClickableSpan clickableSpan = new AgreementClickableSpan(supportFragment.getActivity(), clickText, 0, clickColor);
        clickableSpan.setOnClickableSpan(new AgreementClickableSpan.OnClickableSpan() {
            @Override
            public void click() {
                // The two-argument startFragment climbs to the outermost parent fragment before
                // starting.
                FragmentHelper.startFragment(supportFragment, AgreementFragment.newInstance(agreeType));
            }
        });
        SpannableString clickSpannableString = new SpannableString(clickText);
        // The span covers all of clickText and nothing else; EXCLUSIVE_EXCLUSIVE stops it
        // spreading onto text inserted at either edge.
        clickSpannableString.setSpan(clickableSpan, 0, clickSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // TextUtils.concat keeps the spans of both parts, so the click range stays on clickText
        // after joining.
        CharSequence charSequence = TextUtils.concat(spannableString, clickSpannableString);
        //设置部分文字点击事件
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //去掉回卷点击高亮色
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(charSequence);
    }

    /**
     * Same as the other form, except that startText is wrapped in a font tag with color and parsed
     * as HTML. For example, color '#999999' yields <font color='#999999'>startText</font> inside a
     * label. Markup inside startText is parsed too.
     */
    public static void initAgreement(SupportFragment supportFragment, TextView textView, String startText, String clickText, String color, String clickColor, final int agreeType) {
        String text = "<font color='" + color + "'>" + startText + "</font>";
        // Wrapping the parsed result keeps its colour spans, so the colour survives concat.
        SpannableString spannableString = new SpannableString(Html.fromHtml("<label>" + text + "</label>"));
        AgreementClickableSpan clickableSpan = new AgreementClickableSpan(supportFragment.getActivity(), clickText, 0, clickColor);
        clickableSpan.setOnClickableSpan(new AgreementClickableSpan.OnClickableSpan() {
            @Override
            public void click() {
                FragmentHelper.startFragment(supportFragment, AgreementFragment.newInstance(agreeType));
            }
        });
        SpannableString clickSpannableString = new SpannableString(clickText);
        clickSpannableString.setSpan(clickableSpan, 0, clickSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CharSequence charSequence = TextUtils.concat(spannableString, clickSpannableString);
        //设置部分文字点击事件
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //去掉回卷点击高亮色
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(charSequence);
    }
}
