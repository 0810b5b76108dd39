/*
 * Draws one 20x20 px dot per page into a LinearLayout, with the current page using i_banner_dot_c
 * and every other page i_banner_dot. The constructor adds all dots at once with page 0 selected.
 * turnToNextPage and turnToPrePage keep currentPage within 0 to pageSize-1 and redraw.
 */
package com.pelrerex.xsp.cn.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrerex.xsp.cn.R;

public class PageControl {
	private Context mContext;
	private ImageView[] imageViews;
	private int pageSize;
	private int currentPage = 0;

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Only stores the index; the dots are not redrawn until selectPage is called.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	private LinearLayout layout;

	public PageControl(Context context, LinearLayout layout, int pageSize) {
		this.mContext = context;
		this.pageSize = pageSize;
		this.layout = layout;
		initDots();
	}

	void initDots() {
		imageViews = new ImageView[pageSize];
		for (int i = 0; i < pageSize; i++) {
			ImageView imageView = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.FIT_END);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setImageResource(R.drawable.i_banner_dot_c);
			} else {
				imageViews[i]
						.setImageResource(R.drawable.i_banner_dot);
			}
			layout.addView(imageViews[i]);
		}
	}

	boolean isFirst() {
		return currentPage == 0;
	}

	boolean isLast() {
		return currentPage == pageSize - 1;
	}

	/**
	 * Redraws only and leaves currentPage alone, so a later turnToNextPage counts from the stored
	 * index. An index outside 0 to pageSize-1 throws ArrayIndexOutOfBoundsException.
	 */
	public void selectPage(int current) {
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[current]
					.setImageResource(R.drawable.i_banner_dot_c);
			if (current != i) {
				imageViews[i]
						.setImageResource(R.drawable.i_banner_dot);
			}
		}
	}

	void turnToNextPage() {
		if (!isLast()) {
			currentPage++;
			selectPage(currentPage);
		}
	}

	void turnToPrePage() {
		if (!isFirst()) {
			currentPage--;
			selectPage(currentPage);
		}
	}
	
	/**
	 * Removes every child of the layout, not just the dots, and keeps the imageViews array.
	 */
	public void clear() {
		if(layout!=null){
			layout.removeAllViews();
		}
	}

}
