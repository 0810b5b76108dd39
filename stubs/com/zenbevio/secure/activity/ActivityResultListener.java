// Stands in for the payment SDK's ActivityResultListener (the SDK itself is not in the tree): told
// the result of an activity its BaseActivity started.
package com.zenbevio.secure.activity;

import android.content.Intent;

public interface ActivityResultListener {

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
