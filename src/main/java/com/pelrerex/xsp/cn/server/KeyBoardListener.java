/*
 * getInstance wraps the first child of the screen's content frame, so it must be called after
 * setContentView. init then hooks a layout listener that resizes that child. Each getInstance call
 * returns a new object, and each init call adds another listener.
 */
package com.pelrerex.xsp.cn.server;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a web form above the soft keyboard: while the keyboard is up, the content view is cut to
 * the visible height, and given back the full height when it goes.
 */
public class KeyBoardListener {
	private View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass always sets the height.
	 */
	private int usableHeightPrevious;

	private KeyBoardListener(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
	}

	public static KeyBoardListener getInstance(Activity activity) {
		return new KeyBoardListener(activity);
	}

	public void init() {
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		if (usableHeightNow != usableHeightPrevious) {
			int fullHeight = mChildOfContent.getRootView().getHeight();
			ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
			// A difference above a quarter of the screen means the keyboard is showing.
			if (fullHeight - usableHeightNow > fullHeight / 4) {
				// Example: a root view 1920 px high with 1000 px visible gives a difference of
				// 920, above 480, so the height becomes 1000. With 1800 px visible the difference
				// is 120, and the view fills the screen again.
				params.height = usableHeightNow;
			} else {
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
