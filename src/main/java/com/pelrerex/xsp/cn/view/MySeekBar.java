/*
 * A SeekBar that only passes its constructor arguments on and adds no behavior of its own.
 */
package com.pelrerex.xsp.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Progress bar of the virtual tender detail; the screen only sets its progress.
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
