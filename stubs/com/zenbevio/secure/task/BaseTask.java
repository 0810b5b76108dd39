// Stands in for the payment SDK's BaseTask (the SDK itself is not in the tree), a request to the
// payment service. No service is reached: execute() calls onStart() and then, at once, onFailure
// with an unpaid result, unless a test has called setResponse, after which every task succeeds
// with that response.
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;

public abstract class BaseTask {

	public static final String UNPAID = "未支付";

	private static String response;

	protected BaseTask(Context context, PayInfo payInfo, BankCard card, String message) {
	}

	/** Only tests call this. A non-null response makes every task succeed with it; null (the start) makes every task fail as unpaid. */
	public static void setResponse(String successResponse) {
		response = successResponse;
	}

	public final void execute(String... params) {
		onStart();
		if (response != null) {
			onSuccess(response);
		} else {
			onFailure(new PayResult(false, UNPAID));
		}
	}

	public abstract void onStart();

	public abstract void onFailure(PayResult result);

	/** A failure the user may retry, with a message to show; the stand-in never reports one. */
	public abstract void onFailure(PayResult result, String message);

	public abstract void onSuccess(String response);
}
