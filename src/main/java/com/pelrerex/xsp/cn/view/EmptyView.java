/*
 * A vertical, centered LinearLayout that creates an ImageView and a gray TextView in code when it
 * is constructed. Only the image is kept in a field, so that setIvWidth can resize it later.
 */
package com.pelrerex.xsp.cn.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown by a list with no rows (setEmptyView): an image over a "no records" line. It builds its
 * own children, so the layout declares it as an empty tag.
 */
public class EmptyView extends LinearLayout {
	/**
	 * Kept so setIvWidth can reach the image after construction; the text view is never needed
	 * again.
	 */
	private ImageView iv_empty;

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		iv_empty = new ImageView(context);
		iv_empty.setImageResource(android.R.drawable.ic_dialog_info);
		iv_empty.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(iv_empty, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_empty = new TextView(context);
		tv_empty.setText("暂无记录");
		tv_empty.setTextColor(Color.GRAY);
		tv_empty.setGravity(Gravity.CENTER);
		addView(tv_empty, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Sizes the image to a square of the given width in pixels. */
	public void setIvWidth(int width) {
		// These are the params given by addView in the constructor, so they are never null here.
		// Both sides get the same value to keep the image square.
		ViewGroup.LayoutParams params = iv_empty.getLayoutParams();
		params.width = width;
		params.height = width;
		iv_empty.setLayoutParams(params);
	}
}
