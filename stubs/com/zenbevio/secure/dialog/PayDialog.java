// Stands in for the payment SDK's PayDialog (the SDK itself is not in the tree): a dialog with a
// header (logo, title, icon button), a body and an action button.
package com.zenbevio.secure.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.layout.ButtonView;

class PayDialog extends Dialog {

	private final LinearLayout root;
	private final ImageView logo;
	private final TextView title;
	private final ImageView icon;
	private final FrameLayout body;
	private final FrameLayout actionArea;

	PayDialog(BaseActivity activity) {
		super(activity, android.R.style.Theme_Holo_Light_Dialog); // light, like the views' text from the light activity
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout header = new LinearLayout(activity);
		header.setGravity(Gravity.CENTER_VERTICAL);
		logo = new ImageView(activity);
		header.addView(logo);
		title = new TextView(activity);
		header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		icon = new ImageView(activity);
		header.addView(icon);
		root.addView(header);
		body = new FrameLayout(activity);
		root.addView(body);
		actionArea = new FrameLayout(activity);
		root.addView(actionArea);
	}

	void setActionButton(View.OnClickListener listener, String text, ButtonView button) {
		button.setText(text);
		button.setOnClickListener(listener);
		actionArea.removeAllViews();
		actionArea.addView(button);
	}

	/** Installs the layout; call once, before show(). */
	void prepare() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(root);
	}

	void setTitleText(String text) {
		title.setText(text);
	}

	void setLogo(Drawable drawable) {
		logo.setImageDrawable(drawable);
	}

	void setIconButton(Drawable drawable, View.OnClickListener listener) {
		icon.setImageDrawable(drawable);
		icon.setOnClickListener(listener);
	}

	void setBody(View view) {
		body.removeAllViews();
		body.addView(view);
	}
}
