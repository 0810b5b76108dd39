/*
 * Builds a list row that inflates custom_my_row into itself and sets its background, logo, arrow,
 * label and content text from the my_row XML attributes, plus a marker image that is toggled from
 * code. Only the attribute constructor inflates the layout and looks up the child views, and every
 * setter, getter and marker method works on those looked-up children.
 */
package com.pelrerex.xsp.cn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;

public class MyTabRow extends LinearLayout {
	private ImageView iv_logo;
	private ImageView iv_arrow;
	private TextView tv_label;
	private TextView tv_content;
	private LinearLayout linear_bg;
	private ImageView iv_point;

	public MyTabRow(Context context) {
		super(context);
	}

	public MyTabRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.custom_my_row, this, true);
		init(context, attrs);
	}

	@SuppressLint("Recycle")
	private void init(Context context, AttributeSet attrs) {
		// The array is read for each child below and must stay open until the recycle call at the
		// end.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.my_row);
		linear_bg = (LinearLayout) findViewById(R.id.linear_bg);
		linear_bg.setBackgroundDrawable(typedArray
				.getDrawable(R.styleable.my_row_myrow_background));
		linear_bg.setVisibility(View.VISIBLE);
		// The touch background applies only where the layout sets none.
		if (!typedArray.hasValue(R.styleable.my_row_myrow_background)) {
			linear_bg.setBackgroundResource(R.drawable.s_touch_bg);
		}

		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_logo.setImageDrawable(typedArray
				.getDrawable(R.styleable.my_row_myrow_logo));
		// Visibility is read as a raw int, so the attribute must hold one of View's constants
		// (VISIBLE 0, INVISIBLE 4, GONE 8); without it the logo is GONE and takes no space.
		iv_logo.setVisibility(typedArray.getInt(R.styleable.my_row_myrow_logo_visibility,
				View.GONE));

		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		// Defaulting to INVISIBLE hides the arrow but still reserves its width, unlike the logo's
		// GONE.
		iv_arrow.setVisibility(typedArray.getInt(
				R.styleable.my_row_myrow_arrow_visibility, View.INVISIBLE));
		iv_arrow.setImageDrawable(typedArray
				.getDrawable(R.styleable.my_row_myrow_arrow));

		tv_label = (TextView) findViewById(R.id.tv_label);
		tv_label.setText(typedArray.getString(R.styleable.my_row_myrow_label));
		// The dimension is already in pixels; the default is 15sp.
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(
				R.styleable.my_row_myrow_label_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics())));

		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(typedArray.getString(R.styleable.my_row_myrow_content));
		tv_content.setTextColor(typedArray
				.getColor(R.styleable.my_row_myrow_content_color, Color.BLACK));

		// The marker gets no attribute, so its starting visibility is whatever the layout
		// declares.
		iv_point = (ImageView) findViewById(R.id.iv_point);

		typedArray.recycle();
	}

	public void setLogoImageResource(int resId) {
		iv_logo.setImageResource(resId);
	}

	public void setArrowImageResource(int resId) {
		iv_arrow.setImageResource(resId);
	}
	
	/**
	 * Redirects the resource to the inner linear_bg rather than to this outer layout.
	 */
	@Override
	public void setBackgroundResource(int resId) {
		linear_bg.setBackgroundResource(resId);
	}

	public void setLabelText(String text) {
		tv_label.setText(text);
	}

	public String getLabelText() {
		return tv_label.getText().toString();
	}

	public void setContentText(String text) {
		tv_content.setText(text);
	}

	public String getContentText() {
		return tv_content.getText().toString();
	}
	
	/**
	 * 显示标志位
	 */
	public void showRedPoint() {
		iv_point.setVisibility(View.VISIBLE);
	}

	/**
	 * 消除标志位
	 */
	public void hideRedPoint() {
		// INVISIBLE keeps the marker's space, so hiding it does not shift neighbouring views, and
		// isRedPointShown then returns false.
		iv_point.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 判断标志位是否可见
	 */
	public boolean isRedPointShown() {
		return (iv_point.getVisibility() == View.VISIBLE);
	}
}
