// Stands in for the payment SDK's CardUtils (the SDK itself is not in the tree): which cards can
// be offered.
package com.zenbevio.secure.util;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayRequest;

public class CardUtils {

	/** A card without a number cannot pay. */
	public static boolean isUnavailable(BankCard card) {
		return card.cardNumber == null || card.cardNumber.length() == 0;
	}

	/** The stand-in's requests exclude no card. */
	public static boolean isExcluded(PayRequest request, BankCard card) {
		return false;
	}
}
