/*
 * A ListView whose onMeasure ignores the parent's height spec and passes its own AT_MOST bound,
 * leaving the width spec untouched.
 */
package com.pelrerex.xsp.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list inside a list row: it measures to the height of all its rows instead of scrolling.
 */
public class ChildLiistView extends ListView {

	public ChildLiistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the value within MeasureSpec's size bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
