// Stands in for the payment SDK's ButtonView (the SDK itself is not in the tree): the payment
// dialog's action button.
package com.zenbevio.secure.layout;

import android.content.Context;
import android.widget.Button;

public class ButtonView extends Button {

	public ButtonView(Context context) {
		super(context);
	}
}
