// Stands in for the payment SDK's PayInfo (the SDK itself is not in the tree): one payment, its
// request and its goods.
package com.zenbevio.secure.model;

public class PayInfo {

	private final PayRequest request;
	private final Goods goods;

	public PayInfo(PayRequest request, Goods goods) {
		this.request = request;
		this.goods = goods;
	}

	public PayRequest getRequest() {
		return request;
	}

	public Goods getGoods() {
		return goods;
	}
}
