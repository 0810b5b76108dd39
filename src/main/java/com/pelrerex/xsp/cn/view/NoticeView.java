/*
 * A single-line, end-ellipsized TextView that cycles through a shared title list. start shows the
 * first title and posts the runnable, which advances and reposts itself every INTERVAL ms.
 * Attaching to a window restarts the cycle and detaching stops it.
 */
package com.pelrerex.xsp.cn.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * Home notice ticker: shows the titles one after another, one every few seconds. The list is read
 * on each turn, so titles added after start() appear too. getIndex() is the title shown now.
 */
public class NoticeView extends TextView {
	private static final long INTERVAL = 3000;
	private List<String> titles;
	private int index = 0;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (titles != null && titles.size() > 0) {
				// Titles that arrive after start() begin with the first one.
				index = getText().length() == 0 ? 0 : (index + 1) % titles.size();
				setText(titles.get(index));
			}
			// The runnable reposts even while the list is empty, so it keeps checking until titles
			// appear or the view detaches.
			postDelayed(this, INTERVAL);
		}
	};

	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void start(List<String> titles) {
		this.titles = titles;
		index = 0;
		setText(titles.size() > 0 ? titles.get(0) : "");
		// Removing first keeps start from running two chains of the runnable at once.
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	public int getIndex() {
		// If the list has shrunk below the stored index, 0 is returned.
		if (titles == null || index >= titles.size()) {
			return 0;
		}
		return index;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (titles != null) {
			removeCallbacks(next);
			postDelayed(next, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
