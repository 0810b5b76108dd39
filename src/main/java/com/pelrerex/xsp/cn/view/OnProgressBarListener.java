/*
 * Callback for reporting a progress value against its maximum.
 */
package com.pelrerex.xsp.cn.view;

public interface OnProgressBarListener {
	public void onProgressChange(int current, int max);
}
