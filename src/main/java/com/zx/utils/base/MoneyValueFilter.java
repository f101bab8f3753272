/*
 * Restricts input to an unsigned decimal number with at most digits places after the point (2
 * unless setDigits changes it). The DigitsKeyListener base first limits characters to digits and a
 * point. The filter then adds leading-zero and decimal-place rules to that result.
 */
package com.zx.utils.base;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class MoneyValueFilter extends DigitsKeyListener {
	private static final String TAG = "MoneyValueFilter";
	private int digits = 2;

	public MoneyValueFilter() {
		super(false, true);
	}

	public MoneyValueFilter setDigits(int d) {
		digits = d;
		return this;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		CharSequence out = super.filter(source, start, end, dest, dstart, dend);
		if (out != null) {
			source = out;
			start = 0;
			end = out.length();
		}

		int len = end - start;
		if (len == 0) {
			return source;
		}

		// A point typed at the start becomes "0.". While the field holds exactly "0", any other
		// insertion is rejected, which blocks inputs such as "05".
		if (source.toString().equals(".") && dstart == 0) {
			return "0.";
		}

		if (!source.toString().equals(".") && dest.toString().equals("0")) {
			return "";
		}

		int dlen = dest.length();
		// Insertion after an existing decimal point: limit the number of decimal places
		for (int i = 0; i < dstart; i++) {
			if (dest.charAt(i) == '.') {
				// dlen - (i + 1) counts the places already after the point. For dest "12.3" with
				// "4" typed at the end, 4 - 3 + 1 = 2 is accepted, and a further digit would make
				// 3 and be rejected.
				return (dlen - (i + 1) + len <= digits) ?
						new SpannableStringBuilder(source, start, end) :
						"";
			}
		}
		// Inserted text contains a decimal point: check the resulting decimal places
		for (int i = start; i < end; ++i) {
			if (source.charAt(i) == '.') {
				// Places after the new point are the chars after it in source plus the dest chars
				// after dend.
				if (dlen - dend + (end - (i + 1)) <= digits) {
					break;
				} else {
					return "";
				}
			}
		}
		return new SpannableStringBuilder(source, start, end);
	}
}
