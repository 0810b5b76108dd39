/*
 * Opens the URL passed in the "url" extra inside a WebView with JavaScript on and zoom controls
 * off, titled about_newadmin. Links stay inside the WebView, and every followed link and loaded
 * resource URL is written to DebugLog.e. The title bar's left area closes the screen.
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
import com.pelrerex.xsp.cn.utils.DebugLog;

public class NewUserWewView extends BaseActivity {
	private WebView web_about;
	private BaseFragment fragment;
	String url="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_about);	
		// The starting intent must carry extras holding "url". It is read here before findView
		// loads it.
		url=getIntent().getExtras().getString("url");
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.about_newadmin, 0);
		linearLeft.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		web_about = (WebView) findViewById(R.id.web_about);
		web_about.loadUrl(url);
		web_about.setWebViewClient(new WebViewClient() {
			// Each link loads in the same view, and returning true keeps it from being handed to
			// another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLog.e(url);
				view.loadUrl(url);
				return true;
			}

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				DebugLog.e(url);
			}
		});
		WebSettings webSettings = web_about.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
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
