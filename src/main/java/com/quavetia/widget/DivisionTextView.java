/*
 * Shows text in groups separated by a delimiter, such as a space. PHONE mode groups digits 3-4-4,
 * BANCKCARD mode uses groups of eachLength, and MONEY mode passes longer values to
 * Utils.strFormatMoney. A TextWatcher reformats the text after each change, while setFirstText
 * formats the starting value.
 */
package com.quavetia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavetia.utils.Utils;

/**
 * 对文本进行间隔分割 比如：手机号，银行卡号等，金额数字划分
 */
public class DivisionTextView extends TextView {
	public enum Mode {
		PHONE, BANCKCARD, MONEY;
	}

	private Integer eachLength = 4;
	private String delimiter = " ";
	private String text = "";
	private Mode mode = Mode.PHONE;

	public DivisionTextView(Context context) {
		super(context);
		init();
	}

	public DivisionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DivisionTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		addTextChangedListener(new DivisionTextWatcher());
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * The early return skips text shorter than eachLength and changes of more than one character.
	 * setText at the end fires onTextChanged with count equal to the new length, which is at least
	 * 4 here, so that call returns at once instead of recursing. setFirstText passes 0 to get past
	 * the check.
	 */
	public void division(String content, int count) {

		int len = content.length();

		if (len < eachLength || count > 1) {
			return;
		}

		// Existing delimiters are stripped first, so reformatting already grouped text does not
		// double them.
		char[] chars = content.replace(delimiter, "").toCharArray();
		len = chars.length;
		StringBuffer sb = new StringBuffer();
		if (mode == Mode.PHONE) {
			// 手机号按 3-4-4 分组
			for (int i = 0; i < len; i++) {
				// With eachLength 4, "13812345678" becomes "138 1234 5678": the delimiter goes
				// before index 3, then before every index where i - 3 is a multiple of eachLength.
				if (i < 6) {
					if (i == 3) {
						sb.append(delimiter);
						sb.append(chars[i]);
					} else {
						sb.append(chars[i]);
					}
				} else {
					if ((i - 3) % eachLength == 0 && i != 0) {
						sb.append(delimiter);
						sb.append(chars[i]);
					} else {
						sb.append(chars[i]);
					}
				}
			}

			text = sb.toString();

		} else if (mode == Mode.BANCKCARD) {
			for (int i = 0; i < len; i++) {
				// With eachLength 4, "6222021234" becomes "6222 0212 34".
				if (i % eachLength == 0 && i != 0) {
					sb.append(delimiter);
					sb.append(chars[i]);
				} else {
					sb.append(chars[i]);
				}
			}

			text = sb.toString();
		} else if (mode == Mode.MONEY) {
			// len counts characters with delimiters removed, but the original content is what gets
			// formatted.
			if (len > 5) {
				text = Utils.strFormatMoney(content);
			} else {
				text = content;
			}
		}

		setText(text);
	}

	/**
	 * 用于第的一次加载页面文本显示
	 * 
	 * @param content
	 *            手机号，银行卡，金额等
	 */
	public void setFirstText(String content) {
		division(content, 0);
	}

	public Integer getEachLength() {
		return eachLength;
	}

	public void setEachLength(Integer eachLength) {
		this.eachLength = eachLength;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	private class DivisionTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			division(s.toString(), count);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
}
