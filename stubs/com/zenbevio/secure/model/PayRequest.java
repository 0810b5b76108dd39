// Stands in for the payment SDK's PayRequest (the SDK itself is not in the tree): how the payment
// is verified ("1" card submit, "2" pattern lock then verify, "5" pattern lock then sign) and the
// user's cards.
package com.zenbevio.secure.model;

import java.util.ArrayList;
import java.util.List;

public class PayRequest {

	public String verifyType;
	public List<BankCard> cards = new ArrayList<BankCard>();
}
