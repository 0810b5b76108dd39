// Stands in for the payment SDK's CardRowClickListener (the SDK itself is not in the tree): the
// card row opens the card picker.
package com.zenbevio.secure.dialog;

import android.view.View;

class CardRowClickListener implements View.OnClickListener {

	private final ConfirmDialogPresenter presenter;

	CardRowClickListener(ConfirmDialogPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onClick(View v) {
		presenter.popup = new PopupDialog(presenter);
		presenter.popup.show();
	}
}
