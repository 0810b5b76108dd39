// Stands in for the payment SDK's SignTask (the SDK itself is not in the tree), the last step of a
// payment: start() runs a task (BaseTask: unpaid unless a test set a response) and passes the
// result to ResultHandler, paid with the task's response on success. After cancel() its result is
// dropped.
package com.zenbevio.secure.dialog;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.layout.TextRes;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.BaseTask;

class SignTask {

	private final BaseTask task;
	private final String response;
	private final String extraData;
	private boolean cancelled;

	SignTask(BaseActivity activity, PayInfo payInfo, BankCard card, String response, String extraData) {
		this.response = response;
		this.extraData = extraData;
		this.task = new BaseTask(activity, payInfo, card, TextRes.PROGRESS_TEXT) {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(PayResult result) {
				if (!cancelled) {
					ResultHandler.handle(result);
				}
			}

			@Override
			public void onFailure(PayResult result, String message) {
			}

			@Override
			public void onSuccess(String signResponse) {
				if (!cancelled) {
					ResultHandler.handle(new PayResult(true, signResponse));
				}
			}
		};
	}

	void start() {
		task.execute(response, extraData);
	}

	void cancel() {
		cancelled = true;
	}
}
