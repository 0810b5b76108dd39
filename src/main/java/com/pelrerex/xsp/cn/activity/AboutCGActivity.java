/*
 * Shows the bank custody introduction page in a WebView under the shared title bar, keeps every
 * tapped link inside the same view, and closes on the back control.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;

/**
 * <p>
 * Title: 关于银行存管
 * </p>
 */
public class AboutCGActivity extends BaseActivity {

	private WebView web_about;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_about);
		// The title is set before findView so the page starts loading under the final title.
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.about_cg, 0);
		linearLeft.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		web_about = (WebView) findViewById(R.id.web_about);
		String url = Api.cgluckurl+"topic/intro_bank_custody";
		// The address is passed through designRandoms, and the returned string is what the WebView
		// loads.
		url=DesignTools.designRandoms(url);
		web_about.loadUrl(url);
		web_about.setWebViewClient(new WebViewClient() {
			/** 对页面的操作处理都在此方法中 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLog.e(url);
				/* 在当前的 WebView 中跳转到新的 URL */
				view.loadUrl(url);
				// Returning true marks the navigation as handled by the host, so the page changes
				// only through the loadUrl call above.
				return true;
			}

			/** 加载资源时调用 */
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				DebugLog.e(url);
			}
		});
		WebSettings webSettings = web_about.getSettings();
		// 设置 WebView 能够执行 javascript 脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
