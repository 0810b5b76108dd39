// Stands in for the payment SDK's BankCard (the SDK itself is not in the tree): a card the user
// can pay with. cardType "1" is a credit card; status "0" marks the card to prefer.
package com.zenbevio.secure.model;

public class BankCard {

	public String id;
	public String bankName;
	public String cardNumber;
	public String cardType;
	public String status;
}
