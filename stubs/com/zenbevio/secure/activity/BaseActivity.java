// Stands in for the payment SDK's BaseActivity (the SDK itself is not in the tree): the activity
// that hosts the payment dialog and hands each activity result to the listener registered for its
// request code. The presenter also starts it as the SDK's pattern-lock screen, which the stand-in
// does not have: it then shows nothing, and leaving it reports RESULT_CANCELED.
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

public class BaseActivity extends Activity {

	private final SparseArray<ActivityResultListener> resultListeners = new SparseArray<ActivityResultListener>();

	/** Replaces any listener registered for the same request code. */
	public void addResultListener(int requestCode, ActivityResultListener listener) {
		resultListeners.put(requestCode, listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityResultListener listener = resultListeners.get(requestCode);
		if (listener != null) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}
}
