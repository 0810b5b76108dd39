// Stands in for the payment SDK's ResultHandler (the SDK itself is not in the tree), which returns
// a payment's result to the paying app. The stand-in has nobody to return it to: it keeps the last
// result, for tests in this package.
package com.zenbevio.secure.dialog;

import com.zenbevio.secure.model.PayResult;

class ResultHandler {

	static PayResult lastResult;

	static void handle(PayResult result) {
		lastResult = result;
	}
}
