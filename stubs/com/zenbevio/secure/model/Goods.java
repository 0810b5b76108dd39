// Stands in for the goods part of the payment SDK's PayInfo (the SDK itself is not in the tree):
// what is paid for.
package com.zenbevio.secure.model;

public class Goods {

	/** In yuan, as text. */
	public String amount;
	public String name;
}
