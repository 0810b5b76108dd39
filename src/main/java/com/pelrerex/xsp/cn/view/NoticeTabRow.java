/*
 * Builds a notice list row that inflates custom_notice_row into itself and fills its background,
 * arrow, name and time from the same my_row attributes that MyTabRow reads. The label attributes
 * drive the name and the content attributes drive the time. Setters and getters act on the
 * children looked up by the attribute constructors.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;

public class NoticeTabRow extends RelativeLayout {
	private ImageView iv_arrow;
	private TextView tv_name;
	private TextView tv_time;
	private RelativeLayout linear_bg;

	public NoticeTabRow(Context context) {
		super(context);
	}
	public NoticeTabRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.custom_notice_row, this, true);
		init(context, attrs);
	}
	
	public NoticeTabRow(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is dropped, so styling comes only from attrs and the theme.
		this(context, attrs);
	}
	
	@SuppressLint("Recycle")
	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.my_row);
		linear_bg = (RelativeLayout) findViewById(R.id.linear_bg);
		// With no background attribute this passes a null drawable, and unlike MyTabRow there is
		// no touch-background fallback.
		linear_bg.setBackgroundDrawable(typedArray
				.getDrawable(R.styleable.my_row_myrow_background));
		linear_bg.setVisibility(View.VISIBLE);

		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		iv_arrow.setVisibility(typedArray.getInt(
				R.styleable.my_row_myrow_arrow_visibility, View.INVISIBLE));
		iv_arrow.setImageDrawable(typedArray
				.getDrawable(R.styleable.my_row_myrow_arrow));

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(typedArray.getString(R.styleable.my_row_myrow_label));
		// Index 10 sets the name size in pixels, defaulting to 16sp here where MyTabRow uses 15sp.
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(
				R.styleable.my_row_myrow_label_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics())));

		tv_time = (TextView) findViewById(R.id.tv_time);
		// The time text and its colour come from the content attributes, and the colour defaults
		// to black.
		tv_time.setText(typedArray.getString(R.styleable.my_row_myrow_content));
		tv_time.setTextColor(typedArray
				.getColor(R.styleable.my_row_myrow_content_color, Color.BLACK));

		typedArray.recycle();
	}

	public void setArrowImageResource(int resId) {
		iv_arrow.setImageResource(resId);
	}
	
	/**
	 * Applies the resource to the inner linear_bg, not to this RelativeLayout itself.
	 */
	@Override
	public void setBackgroundResource(int resId) {
		linear_bg.setBackgroundResource(resId);
	}

	public void setNameText(String text) {
		tv_name.setText(text);
	}

	public String getNameText() {
		// Returns the name as a plain String, so any styling spans on the text are lost.
		return tv_name.getText().toString();
	}

	public void setTimeText(String text) {
		tv_time.setText(text);
	}

	public String getTimeText() {
		return tv_time.getText().toString();
	}
}
