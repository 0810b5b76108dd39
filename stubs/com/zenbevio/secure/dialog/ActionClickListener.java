// Stands in for the payment SDK's ActionClickListener (the SDK itself is not in the tree): the
// confirm button starts the request's verification.
package com.zenbevio.secure.dialog;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

	private final ConfirmDialogPresenter presenter;

	ActionClickListener(ConfirmDialogPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onClick(View v) {
		presenter.startVerification();
	}
}
