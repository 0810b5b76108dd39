// Stands in for the payment SDK's UiUtils (the SDK itself is not in the tree), which looks up the
// SDK's own texts and images by name or number. The stand-in has the two texts the dialog uses and
// no images.
package com.zenbevio.secure.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

public class UiUtils {

	/** "ll_googds_info" (amount, goods name; HTML) and "ll_title"; "" for any other name. */
	public static String getString(Context context, String name) {
		if ("ll_googds_info".equals(name)) {
			return "支付金额：%1$s<br/>商品：%2$s";
		}
		if ("ll_title".equals(name)) {
			return "确认支付";
		}
		return "";
	}

	/** Always null: the stand-in has no images. */
	public static Drawable getDrawable(Context context, String name) {
		return null;
	}

	/** Always null: the stand-in has no images. */
	public static Drawable getDrawable(Context context, int id) {
		return null;
	}

	/** Dismisses the dialog if it is showing; null is allowed. */
	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
