// Replaces the page-indicator library's CirclePageIndicator (that library is not served as a usable
// artifact): one dot per page of a support ViewPager, the current one filled. It becomes the
// pager's page-change listener and passes each change on to the listener set on it.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		// The library reads radius, colors, stroke width and snap from its styled attributes; this
		// stub hands attrs only to View, so any XML settings are ignored.
		super(context, attrs);
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
		mPagePaint.setStyle(Paint.Style.FILL);
		mPagePaint.setColor(0x00000000);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setColor(0xFFDDDDDD);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(0xFFFFFFFF);
	}

	public void setPageColor(int color) {
		mPagePaint.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		mFillPaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		mStrokePaint.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		mStrokePaint.setStrokeWidth(width);
		invalidate();
	}

	/** The pager must already have its adapter. */
	public void setViewPager(ViewPager view) {
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
		int width = (int) (count * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius + mStrokePaint.getStrokeWidth()) + 1
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// Dots sit 4 radii apart here, while the library spaces them 3 radii apart.
		float step = 4 * mRadius;
		float left = (getWidth() - count * step) / 2 + step / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * step;
			canvas.drawCircle(cx, cy, mRadius, mPagePaint);
			if (mStrokePaint.getStrokeWidth() > 0) {
				canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
			}
		}
		canvas.drawCircle(left + mCurrentPage * step, cy, mRadius, mFillPaint);
	}
}
