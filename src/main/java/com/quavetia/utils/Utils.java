/*
 * Static validators, masks and formatters for form input, plus thin wrappers over ListChangeUtils
 * for caching lists as text.
 */
package com.quavetia.utils;

import com.pelrerex.xsp.cn.utils.ListChangeUtils;

import java.util.HashMap;
import java.util.List;

public class Utils {

	/**
	 * Splits a stored gesture string into its cell tokens, which are separated by commas
	 * ("0,1,2,5,8" gives "0", "1", "2", "5", "8"). Each token goes to LockPatternView.Cell.getCell.
	 */
	public static String[] spitStr(String str) {
		// split drops trailing empty strings, so "0,1," gives two tokens. An empty input gives one
		// empty token, which getCell cannot parse.
		return str.split(",");
	}

	/** True when the length of str is within [min, max]. */
	public static boolean pwdLenth(String str, int min, int max) {
		return str != null && str.length() >= min && str.length() <= max;
	}

	/** Mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9. */
	public static boolean ismobiles(String mobiles) {
		// matches needs the whole text to fit, so surrounding spaces or a twelfth digit fail.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/** Bank card number format: 16 to 19 digits. */
	public static boolean isBank(String cardnum) {
		return cardnum != null && cardnum.matches("\\d{16,19}");
	}

	/** Card or ID number with all but the first 4 and last 4 characters replaced by '*'. */
	public static String hintCardnum(String cardnum) {
		return mask(cardnum, 4, 4);
	}

	/** Name with all but its first character replaced by '*'. */
	public static String hintName(String name) {
		return mask(name, 1, 0);
	}

	/** Phone number with all but the first 3 and last 4 digits replaced by '*'. */
	public static String hintPhonenum(String phonenum) {
		return mask(phonenum, 3, 4);
	}

	private static String mask(String str, int head, int tail) {
		// Text no longer than head + tail is returned unchanged, so a 7-character phone number
		// with 3 + 4 kept stays unmasked.
		if (str == null || str.length() <= head + tail) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.substring(0, head));
		for (int i = head; i < str.length() - tail; i++) {
			sb.append('*');
		}
		// For an 11-digit phone number, head 3 and tail 4 keep 7 characters, and the 4 between
		// them become '*'.
		return sb.append(str.substring(str.length() - tail)).toString();
	}

	/**
	 * Groups the integer part in thousands ("1234567.5" gives "1,234,567.5"). Commas and spaces
	 * already in the text are dropped first, so formatted text can be formatted again.
	 */
	public static String strFormatMoney(String money) {
		String s = money.replace(",", "").replace(" ", "");
		int dot = s.indexOf('.');
		StringBuilder sb = new StringBuilder(dot < 0 ? s : s.substring(0, dot));
		// Commas go in from the right. For 1234567, i starts at 4 and gives 1234,567, then i is 1
		// and gives 1,234,567; i > 0 keeps a comma off the front.
		for (int i = sb.length() - 3; i > 0; i -= 3) {
			sb.insert(i, ',');
		}
		return dot < 0 ? sb.toString() : sb.append(s.substring(dot)).toString();
	}

	/** Serializes a list for the offline cache (ListChangeUtils.list2String). */
	public static String listString(List<HashMap<String, String>> list) {
		return ListChangeUtils.list2String(list);
	}

	/** Reads back a list written by listString; null when the text is not such a list. */
	@SuppressWarnings("unchecked")
	public static List<HashMap<String, String>> stringList(String str) {
		return (List<HashMap<String, String>>) ListChangeUtils.string2List(str);
	}
}
