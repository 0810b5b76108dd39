// Stands in for the payment SDK's IconClickListener (the SDK itself is not in the tree): the
// header icon closes the payment unpaid.
package com.zenbevio.secure.dialog;

import android.view.View;

import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.BaseTask;

class IconClickListener implements View.OnClickListener {

	private final ConfirmDialogPresenter presenter;

	IconClickListener(ConfirmDialogPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onClick(View v) {
		presenter.callback.onResult(new PayResult(false, BaseTask.UNPAID));
	}
}
