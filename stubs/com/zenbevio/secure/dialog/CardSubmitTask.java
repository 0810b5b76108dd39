// Stands in for the payment SDK's CardSubmitTask (the SDK itself is not in the tree): submits the
// card for verify type "1"; on success the presenter starts signing with the response, a failure
// goes to ResultHandler. Like every task of the stand-in it answers unpaid unless a test set a
// response (BaseTask.setResponse).
package com.zenbevio.secure.dialog;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.BaseTask;

class CardSubmitTask extends BaseTask {

	private final ConfirmDialogPresenter presenter;
	private final BankCard signCard;

	CardSubmitTask(ConfirmDialogPresenter presenter, BaseActivity activity, PayInfo payInfo, BankCard card,
			String message, BankCard signCard) {
		super(activity, payInfo, card, message);
		this.presenter = presenter;
		this.signCard = signCard;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFailure(PayResult result) {
		ResultHandler.handle(result);
	}

	@Override
	public void onFailure(PayResult result, String message) {
	}

	@Override
	public void onSuccess(String response) {
		presenter.startSigning(signCard, response, "");
	}
}
