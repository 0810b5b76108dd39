/*
 * Paints a reached line, the percentage text right after it, and the unreached line after the
 * text, all on one center line. setProgress clamps the value, redraws and tells the listener.
 * onMeasure fits the height to the text unless an exact height is given.
 */
package com.pelrerex.xsp.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part, out of 100.
 * OnProgressBarListener hears each change.
 */
public class NumberProgressBar extends View {
	private static final int MAX = 100;
	private int progress = 0;
	private int reachedColor = 0xFFFF6633;
	private int unreachedColor = 0xFFCCCCCC;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;
	private final float textOffset;
	private OnProgressBarListener listener;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Text and bar sizes are converted from sp and dp once, so they follow the screen density.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		textOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
	}

	public void setOnProgressBarListener(OnProgressBarListener listener) {
		this.listener = listener;
	}

	/** Takes 0 to 100; values outside are clamped. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
		if (listener != null) {
			listener.onProgressChange(this.progress, MAX);
		}
	}

	public void setUnreachedBarColor(int color) {
		unreachedColor = color;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int wanted = (int) (paint.descent() - paint.ascent() + getPaddingTop() + getPaddingBottom());
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : wanted;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		float textWidth = paint.measureText(text);
		// The bar leaves room for the text plus a gap on each side. At 100, the text starts one
		// gap after reachedEnd and ends one gap before right.
		float barWidth = right - left - textWidth - textOffset * 2;
		// With 200 pixels of bar and progress 30, the reached part is 200 * 30 / 100 = 60 pixels
		// long.
		float reachedEnd = left + barWidth * progress / MAX;

		paint.setStrokeWidth(barHeight);
		if (progress > 0) {
			paint.setColor(reachedColor);
			canvas.drawLine(left, centerY, reachedEnd, centerY, paint);
		}
		// At 0 no reached line is drawn, and the text starts at the left padding.
		float textStart = progress > 0 ? reachedEnd + textOffset : left;
		paint.setColor(reachedColor);
		// ascent is negative, so subtracting half of descent + ascent centers the glyphs on
		// centerY.
		canvas.drawText(text, textStart, centerY - (paint.descent() + paint.ascent()) / 2, paint);
		float unreachedStart = textStart + textWidth + textOffset;
		// When the text reaches the right end, as it does at 100, unreachedStart equals right and
		// the unreached line is skipped.
		if (unreachedStart < right) {
			paint.setColor(unreachedColor);
			canvas.drawLine(unreachedStart, centerY, right, centerY, paint);
		}
	}
}
