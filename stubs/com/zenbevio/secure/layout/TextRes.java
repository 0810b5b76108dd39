// Stands in for the payment SDK's TextRes (the SDK itself is not in the tree): the texts the
// payment dialog shows.
package com.zenbevio.secure.layout;

public class TextRes {

	public static final String CARD_TYPE_DEBIT = "储蓄卡";
	public static final String CARD_TYPE_CREDIT = "信用卡";
	/** Bank name, card type, last four digits. */
	public static final String CARD_INFO_FORMAT = "%1$s %2$s（尾号%3$s）";
	public static final String PROGRESS_TEXT = "正在处理…";
	public static final String CONFIRM_TEXT = "确认支付";
}
