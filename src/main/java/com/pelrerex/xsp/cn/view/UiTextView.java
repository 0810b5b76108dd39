/*
 * A TextView subclass adding no behaviour; each constructor passes its arguments straight to the
 * matching TextView constructor.
 */
package com.pelrerex.xsp.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UiTextView extends TextView {
	public UiTextView(Context context) {
		super(context);
	}
	public UiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public UiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
