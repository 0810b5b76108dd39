/*
 * Shows a web page whose address depends on the "Type" extra; for type "more" with a share title,
 * it also offers a share button. onCreate reads the extras first, and findView binds the WebView.
 * initData then builds and loads the address behind a progress dialog, and initTitle sets the
 * title from the same type.
 */
package com.pelrerex.xsp.cn.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.ShareUtils;

/**
 * 加载webView界面
 * */
@SuppressWarnings("deprecation")
public class WebActivity extends BaseActivity {
	String url = "";
	private WebView wv;
	private LinearLayout linear_title_left;
	String type = "";
	/**
	 * An empty share title means initTitle attaches no listener to the right title button. The
	 * share fields are passed to ShareUtils in onClick.
	 */
	String shareTitle = "";
	String shareContent = "";
	String shareImg = "";
	String shareUrl = "";
	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.web_view);
		type = getStringExtra("Type");
		shareTitle = getStringExtra("shareTitle");
		shareContent = getStringExtra("shareContent");
		shareImg = getStringExtra("shareImg");
		shareUrl = getStringExtra("shareUrl");
		findView();
		initData();
		initTitle();

	}

	@Override
	protected void initTitle() {
		super.initTitle();
		if (type.equals("more")) {
			if (shareTitle.equals("")) {
				setCurrentTitle(R.string.info_center, 0);
			} else {
				setCurrentTitle(getString(R.string.info_center), "", "", 0, View.VISIBLE);
				linearRigth.setOnClickListener(this);
			}
		} else {
			setCurrentTitle(R.string.mine_random, 0);
		}
		linearLeft.setOnClickListener(this);
	}

	private void initData() {
		// Only the type "5" branch and the default branch below append this value; type "more"
		// loads the "moreurl" extra instead.
		url = DesignTools.designRandom(type);
		wv.getSettings().setLoadWithOverviewMode(true);
		dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
		// The progress dialog shown just above is dismissed in onPageFinished once the page has
		// loaded.
		wv.setWebViewClient(new WebViewClient() { // 防止网页在另外一个浏览器运行
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}
		});
		// Type "5" loads Api.newluckhost + url. Any type other than "5" or "more" loads
		// Api.cgluckurl + "draw/app" + url.
		if (type.equals("5")) {

			loadUrl(Api.newluckhost + url);
		} else if (type.equals("more")) {
			loadUrl(getStringExtra("moreurl"));
		} else {

			loadUrl(Api.cgluckurl + "draw/app" + url);
		}
	}

	/**
	 * Does nothing while the WebView is unbound, so findView must run before initData.
	 */
	public void loadUrl(String url) {
		if (wv != null) {
			wv.loadUrl(url);
			wv.reload();
		}
	}

	private void findView() {
		linear_title_left = (LinearLayout) findViewById(R.id.linear_title_left);
		linear_title_left.setOnClickListener(this);
		wv = (WebView) this.findViewById(R.id.web_view);
		WebSettings setting = wv.getSettings();
		setting.setJavaScriptEnabled(true);
		wv.getSettings().setUseWideViewPort(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.linear_title_right:
			// The share text is the content followed by the link, and the link is also passed on
			// its own.
			ShareUtils.sharedConfigs().addCustomPlatforms(this, shareTitle, shareContent + shareUrl, "", shareUrl);
			break;
		}

	}

}
