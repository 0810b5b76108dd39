// Stands in for the payment SDK's ViewIds (the SDK itself is not in the tree): the ids of the
// views ConfirmPayView builds.
package com.zenbevio.secure.layout;

public class ViewIds {

	public static final int GOODS_INFO = 300201;
	public static final int CARD_ROW = 300202;
	public static final int CARD_INFO = 300203;
}
