// Stands in for the payment SDK's PayResult (the SDK itself is not in the tree): how a payment
// ended.
package com.zenbevio.secure.model;

public class PayResult {

	public final boolean paid;
	public final String message;

	public PayResult(boolean paid, String message) {
		this.paid = paid;
		this.message = message;
	}
}
