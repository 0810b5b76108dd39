// Stands in for the payment SDK's PresenterCallback (the SDK itself is not in the tree): closes
// the presenter's dialogs and tasks and passes the result to ResultHandler.
package com.zenbevio.secure.dialog;

import com.zenbevio.secure.model.PayResult;

class PresenterCallback implements PayCallback {

	private final ConfirmDialogPresenter presenter;

	PresenterCallback(ConfirmDialogPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onResult(PayResult result) {
		presenter.release();
		ResultHandler.handle(result);
	}
}
