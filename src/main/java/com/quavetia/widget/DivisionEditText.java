/*
 * Regroups the field's text after every edit. In PHONE and BANCKCARD modes, division strips all
 * spaces and puts them back: phone numbers get a space before the fourth digit and then every four
 * digits, and card numbers get one every four digits. In MONEY mode, text longer than five
 * characters once commas are removed goes to Utils.strFormatMoney. The watcher writes back only
 * when the result differs, so the nested call caused by its own setText changes nothing and the
 * loop ends. getBank strips the spaces again.
 */
package com.quavetia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quavetia.utils.Utils;

/**
 * The EditText twin of DivisionTextView: regroups the input while typing (phone 3-4-4, bank card
 * in groups of 4, money in thousands) and keeps the cursor at the end.
 */
public class DivisionEditText extends EditText {
	public enum Mode {
		PHONE, BANCKCARD, MONEY;
	}

	/**
	 * setMode only changes this field, so text already shown is regrouped at the next edit, not
	 * right away.
	 */
	private Mode mode = Mode.PHONE;

	public DivisionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// setText re-enters here with the formatted text, which is then left alone.
				String text = division(s.toString());
				if (!text.equals(s.toString())) {
					setText(text);
					// The cursor always moves to the end, even after an edit in the middle.
					setSelection(text.length());
				}
			}
		});
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** The number without the grouping spaces. */
	public String getBank() {
		return getText().toString().replace(" ", "");
	}

	private String division(String content) {
		if (mode == Mode.MONEY) {
			// "12,345" has 5 characters without commas and stays as typed. "123456" has 6 and is
			// formatted.
			return content.replace(",", "").length() > 5 ? Utils.strFormatMoney(content) : content;
		}
		String digits = content.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// Phone: a space before index 3, 7, 11 …; bank card: before index 4, 8, 12 …
			boolean gap = mode == Mode.PHONE ? i >= 3 && (i - 3) % 4 == 0 : i > 0 && i % 4 == 0;
			if (gap) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}
}
