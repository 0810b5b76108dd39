/*
 * Shows one fixed web page and logs every navigation and loaded resource through DebugLog.
 * onCreate sets the title, then findView loads Api.luckurl plus a fixed path. It also keeps
 * clicked links inside the view and turns on JavaScript. The title-bar back area finishes the
 * screen.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.BaseFragment;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.DebugLog;

public class WebModeActivity extends BaseActivity {
	String url = "";
	private BaseFragment fragment;
	private WebView web_about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_about);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// The title depends on the url field; any value other than this one address gives
		// about_notice.
		if (url.equals("https://m.lender.example/guide.html")) {
			setCurrentTitle(R.string.about_newadmin, 0);
		} else {
			setCurrentTitle(R.string.about_notice, 0);
		}
		linearLeft.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		web_about = (WebView) findViewById(R.id.web_about);
		web_about.loadUrl(Api.luckurl + "/More/year_end_awards?t=8888888");
		// Each URL is logged, then loaded in this same view. Returning true keeps links from
		// leaving this screen.
		web_about.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLog.e(url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				DebugLog.e(url);
			}
		});
		WebSettings webSettings = web_about.getSettings();
		webSettings.setJavaScriptEnabled(true); // 让Javascript可用
		webSettings.setBuiltInZoomControls(false); // 禁用缩放插件
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		}
	}

}
