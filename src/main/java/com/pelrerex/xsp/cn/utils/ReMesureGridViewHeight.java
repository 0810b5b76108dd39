package com.pelrerex.xsp.cn.utils;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Gives a GridView inside a scrolling page the height of all its rows, so it does not scroll
 * itself. Call it after setAdapter.
 */
public class ReMesureGridViewHeight {

	public static void reMesureGridViewHeight(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = gridView.getNumColumns();
		if (columns <= 0) {
			columns = 1;
		}
		int count = adapter.getCount();
		int rows = 0;
		int totalHeight = 0;
		for (int i = 0; i < count; i += columns) {
			// A row is as tall as its tallest item.
			int rowHeight = 0;
			for (int j = i; j < i + columns && j < count; j++) {
				View item = adapter.getView(j, null, gridView);
				item.measure(0, 0);
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
			rows++;
		}
		if (rows > 1 && Build.VERSION.SDK_INT >= 16) {
			totalHeight += gridView.getVerticalSpacing() * (rows - 1);
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
