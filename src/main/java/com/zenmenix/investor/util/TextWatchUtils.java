package com.zenmenix.investor.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Money input: digits with at most two decimals.
 */
public class TextWatchUtils {
	private static final Pattern AMOUNT = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");

	/**
	 * Keeps the field in money form: a leading "." becomes "0.", a leading zero is not followed
	 * by another digit, and digits past the second decimal are dropped.
	 */
	public static void EditAmountListener(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (text.startsWith(".")) {
					s.insert(0, "0");
				} else if (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
					s.delete(0, 1);
				} else {
					int dot = text.indexOf('.');
					if (dot >= 0 && text.length() - dot > 3) {
						s.delete(dot + 3, text.length());
					} else if (dot >= 0 && text.indexOf('.', dot + 1) > 0) {
						s.delete(text.indexOf('.', dot + 1), text.length());
					}
				}
			}
		});
	}

	/**
	 * True when the text is an amount such as "12" or "0.5" (two decimals at most).
	 */
	public static boolean MatchAmount(String text) {
		return text != null && AMOUNT.matcher(text).matches();
	}

	/**
	 * True when the text is not a usable amount: malformed or zero.
	 */
	public static boolean MatchString(String text) {
		return !MatchAmount(text) || Double.parseDouble(text) <= 0;
	}
}
