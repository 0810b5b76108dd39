// Stands in for the payment SDK's PayCallback (the SDK itself is not in the tree): where the
// payment dialog reports that the user left it.
package com.zenbevio.secure.dialog;

import com.zenbevio.secure.model.PayResult;

interface PayCallback {

	void onResult(PayResult result);
}
