/*
 * Turns numeric request status codes into fixed Chinese messages and shows them as long Toasts.
 * The instance method also shows caller-supplied text for codes 0, 2 and 3, read from the tips
 * field, so setTips should be called before it. It then dismisses the given progress dialog. The
 * static overload shows only the fixed constants. StatusTips returns the same fixed text without
 * showing anything.
 */
package com.quavetia.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 网络请求状态码Tips
 *
 */
public class Http_Status_Tips {
	
	public static final String HTTP_UNKONW = "未知的错误";
	public static final String HTTP_500 = "网络500错误,服务器端程序出错";
	public static final String HTTP_404 = "404错误,请求链接无效";
	public static final String HTTP_0 = "其他错误";
	public static final String HTTP_900 = "网络传输协议出错";
	public static final String HTTP_901 = "连接超时";
	public static final String HTTP_902 = "网络中断";
	public static final String HTTP_903 = "网络中断";
	public static final String HTTP_1 = "";
	/**
	 * Text stored by setTips and shown for codes 0, 2 and 3; it is null until set.
	 */
	private String tips;
	
	public void ShowHttpStatusTips(int status,Context context,ProgressDialog proDialog){
		switch (status) {
			// Code 1 shows no Toast, but the dialog below is still dismissed.
			case 1:
				break;
			case 2://连接服务器失败
				Toast.makeText(context, this.getTips(), Toast.LENGTH_LONG).show();		
				break;
			case 3://连接服务器失败
				Toast.makeText(context, this.getTips(), Toast.LENGTH_LONG).show();
				break;
			case 500:
				Toast.makeText(context, HTTP_500, Toast.LENGTH_LONG).show();
				break;
			case 404:
				Toast.makeText(context, HTTP_404, Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(context, this.getTips(), Toast.LENGTH_LONG).show();
				break;
			case 900:
				Toast.makeText(context, HTTP_900, Toast.LENGTH_LONG).show();
				break;
			case 901:
				Toast.makeText(context, HTTP_901, Toast.LENGTH_LONG).show();
				break;
			case 902:
				Toast.makeText(context, HTTP_902, Toast.LENGTH_LONG).show();
				break;
			case 903:
				Toast.makeText(context, HTTP_903, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(context, HTTP_UNKONW, Toast.LENGTH_LONG).show();
				break;
		}
		// Runs after every branch, including code 1 and unknown codes, so one call both reports
		// the status and closes the dialog.
		if(proDialog!=null){
			proDialog.dismiss();
		}
		
	}
	
	/**
	 * Without the tips field, codes 0, 2 and 3 reach the default branch and show HTTP_UNKONW.
	 */
	public static void ShowHttpStatusTips(int status,Context context){
		switch (status) {
			case 500://网络500错误,服务器端程序出错
				Toast.makeText(context, HTTP_500, Toast.LENGTH_LONG).show();
				break;
			case 404://404错误,请求链接无效
				Toast.makeText(context, HTTP_404, Toast.LENGTH_LONG).show();
				break;
			case 900:
				Toast.makeText(context, HTTP_900, Toast.LENGTH_LONG).show();
				break;
			case 901:
				Toast.makeText(context, HTTP_901, Toast.LENGTH_LONG).show();
				break;
			case 902:
				Toast.makeText(context, HTTP_902, Toast.LENGTH_LONG).show();
				break;
			case 903:
				Toast.makeText(context, HTTP_903, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(context, HTTP_UNKONW, Toast.LENGTH_LONG).show();
				break;
		}
		
	}
	
	/**
	 * Uses the same mapping as the static ShowHttpStatusTips but only returns the text, e.g. 404
	 * gives HTTP_404 and 418 gives HTTP_UNKONW.
	 */
	public static String StatusTips(int status,Context context){
		String statusTips = "";
		switch (status) {
			case 500://网络500错误,服务器端程序出错
				statusTips = HTTP_500;
				break;
			case 404://404错误,请求链接无效
				statusTips = HTTP_404;
				break;
			case 900:
				statusTips = HTTP_900;
				break;
			case 901:
				statusTips = HTTP_901;
				break;
			case 902:
				statusTips = HTTP_902;
				break;
			case 903:
				statusTips = HTTP_903;
				break;
			default:
				statusTips = HTTP_UNKONW;
				break;
		}
		return statusTips;
		
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

}
