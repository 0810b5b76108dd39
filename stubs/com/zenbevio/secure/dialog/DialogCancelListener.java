// Stands in for the payment SDK's DialogCancelListener (the SDK itself is not in the tree):
// cancelling the payment dialog ends the payment unpaid.
package com.zenbevio.secure.dialog;

import android.content.DialogInterface;

import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.BaseTask;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	private final ConfirmDialogPresenter presenter;

	DialogCancelListener(ConfirmDialogPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		presenter.callback.onResult(new PayResult(false, BaseTask.UNPAID));
	}
}
