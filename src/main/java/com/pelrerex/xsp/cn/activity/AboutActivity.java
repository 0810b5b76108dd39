/*
 * Shows a web page in a WebView under the shared title bar. When the intent carries extras, it
 * builds the announcement address from the "article_id" extra and switches to the announcement
 * title; otherwise it loads the about page. Links tapped in the page load in the same WebView, and
 * the title bar's back control finishes the activity.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.DebugLog;

/**
 * <p>
 * Title: 关于我们
 * </p>
 */
@SuppressLint("DefaultLocale")
public class AboutActivity extends BaseActivity {

	private WebView web_about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_about);
		// initTitle must run before findView, because findView may replace the title with the
		// announcement one and the reverse order would overwrite it.
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.about_xsp, 0);
		// The title bar's left area is routed to onClick below, where its id closes the screen.
		linearLeft.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		web_about = (WebView) findViewById(R.id.web_about);
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			// 带有公告 id 时显示公告详情
			String articleId = bundle.getString("article_id");
			bundle.getString("content");
			// The id is appended after "=". If "article_id" is missing, string concatenation puts
			// the text "null" into the address.
			String url = Api.api_borrow_notice + "=" + articleId;
			Log.d(url, "111");
			setCurrentTitle(R.string.more_announcement, 0);
			web_about.loadUrl(url);
		}else {
			web_about.loadUrl(Api.api_about);
		}
		web_about.setWebViewClient(new WebViewClient() {
			/** 对页面的操作处理都在此方法中 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLog.e(url);
				/* 在当前的 WebView 中跳转到新的 URL */
				view.loadUrl(url);
				// Returning true tells the WebView the host handled the navigation, which here is
				// the explicit load on the line above.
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
