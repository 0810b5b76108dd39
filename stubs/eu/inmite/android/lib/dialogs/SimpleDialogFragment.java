// Replaces the styled-dialogs library's SimpleDialogFragment (that library is not served as a
// usable artifact): a support-library DialogFragment showing a plain AlertDialog built from its
// builder's title, message and button texts. Pressing a button calls the matching
// ISimpleDialogListener method, with the request code, on the activity that shows it (if it
// implements the interface), then dismisses the dialog.
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class SimpleDialogFragment extends DialogFragment {

	public static final String DEFAULT_TAG = "simple_dialog";
	public static final int DEFAULT_REQUEST_CODE = -42;

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE = "positive_button";
	private static final String ARG_NEGATIVE = "negative_button";
	private static final String ARG_REQUEST_CODE = "request_code";
	private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (args.getString(ARG_TITLE) != null) {
			builder.setTitle(args.getString(ARG_TITLE));
		}
		if (args.getString(ARG_MESSAGE) != null) {
			builder.setMessage(args.getString(ARG_MESSAGE));
		}
		if (args.getString(ARG_POSITIVE) != null) {
			builder.setPositiveButton(args.getString(ARG_POSITIVE), new ButtonListener());
		}
		if (args.getString(ARG_NEGATIVE) != null) {
			builder.setNegativeButton(args.getString(ARG_NEGATIVE), new ButtonListener());
		}
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true));
		return dialog;
	}

	private class ButtonListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			int requestCode = getArguments().getInt(ARG_REQUEST_CODE, DEFAULT_REQUEST_CODE);
			if (getActivity() instanceof ISimpleDialogListener) {
				ISimpleDialogListener listener = (ISimpleDialogListener) getActivity();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					listener.onPositiveButtonClicked(requestCode);
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					listener.onNegativeButtonClicked(requestCode);
				}
			}
			dismiss();
		}
	}

	public static class SimpleDialogBuilder {
		private final Context context;
		private final FragmentManager fragmentManager;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private int requestCode = DEFAULT_REQUEST_CODE;
		private boolean cancelable = true;
		private boolean cancelableOnTouchOutside = true;

		SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
			this.context = context.getApplicationContext();
			this.fragmentManager = fragmentManager;
		}

		public SimpleDialogBuilder setTitle(int titleResourceId) {
			title = context.getString(titleResourceId);
			return this;
		}

		public SimpleDialogBuilder setMessage(int messageResourceId) {
			message = context.getString(messageResourceId);
			return this;
		}

		public SimpleDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
			positiveButtonText = context.getString(textResourceId);
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
			negativeButtonText = context.getString(textResourceId);
			return this;
		}

		public SimpleDialogBuilder setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public SimpleDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public SimpleDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		/** Shows the dialog under the tag "simple_dialog". */
		public DialogFragment show() {
			Bundle args = new Bundle();
			args.putString(ARG_TITLE, title);
			args.putString(ARG_MESSAGE, message);
			args.putString(ARG_POSITIVE, positiveButtonText);
			args.putString(ARG_NEGATIVE, negativeButtonText);
			args.putInt(ARG_REQUEST_CODE, requestCode);
			args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
			SimpleDialogFragment fragment = new SimpleDialogFragment();
			fragment.setArguments(args);
			fragment.setCancelable(cancelable);
			fragment.show(fragmentManager, DEFAULT_TAG);
			return fragment;
		}
	}
}
