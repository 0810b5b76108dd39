/*
 * Sizes a GridView to its full content height. It measures the grid with an exact width and a very
 * large AT_MOST height, then writes the measured height into its layout params.
 */
package com.pelrerex.xsp.cn.utils;

import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Gives a GridView inside a scrolling page the height of all its rows, so it does not scroll
 * itself. Call it after setAdapter.
 */
public class ReMesureGridViewHeight {

	public static void reMesureGridViewHeight(GridView gridView) {
		// Measured with an open height, a GridView adds up the heights of all its rows; before
		// the first layout its width is not known yet, so the screen's width stands in.
		int width = gridView.getWidth() > 0 ? gridView.getWidth()
				: gridView.getResources().getDisplayMetrics().widthPixels;
		// Integer.MAX_VALUE >> 2 keeps the size inside the bits that MeasureSpec has for it,
		// because the top two bits hold the mode.
		gridView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = gridView.getMeasuredHeight();
		gridView.setLayoutParams(params);
	}
}
