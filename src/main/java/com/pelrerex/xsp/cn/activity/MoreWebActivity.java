/*
 * Shows a web page in a WebView, with a title chosen by the TGA extra. findView must run first so
 * that initData can configure the WebView and load the moreurl extra. A progress dialog stays up
 * until a page finishes loading. Every link followed stays inside this WebView.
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
import com.pelrerex.xsp.cn.utils.DesignTools;

public class MoreWebActivity extends BaseActivity {
	private LinearLayout linear_title_left;
	private WebView wv;
	String url = "";
	String type = "";
	ProgressDialog dialog = null;
	private String TGA = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.web_view);
		TGA = getStringExtra("TGA");
		findView();
		initData();
		initTitle();
	}

	/**
	 * 初始化titlebar;
	 */
	@Override
	protected void initTitle() {
		super.initTitle();
		// The checks run in order and the first matching value wins. A TGA value not listed leaves
		// the title unset.
		if (TGA.equals("bouns")) {
			setCurrentTitle(R.string.bouns_sm, 0);
		} else if (TGA.equals("row_announcement")) {
			setCurrentTitle(R.string.more_pressrelease, 0);
		} else if (TGA.equals("more_question")) {
			setCurrentTitle(R.string.more_question, 0);
		} else if (TGA.equals("safetyguarantee")) {
			setCurrentTitle(R.string.more_safetyguarantee, 0);
		} else if (TGA.equals("bouns")) {
			setCurrentTitle(R.string.more, 0);
		} else if (TGA.equals("news")) {
			setCurrentTitle("资讯", 0);
		} else if (TGA.equals("iv_chenter")) {
			setCurrentTitle(R.string.more_center, 0);
		} else if (TGA.equals("detail")) {
			setCurrentTitle(R.string.info_center, 0);
		} else if (TGA.equals("about")) {
			setCurrentTitle(R.string.more_companyprofile, 0);
		}
		linearLeft.setOnClickListener(this);
	}

	private void initData() {
		url = getStringExtra("moreurl");
		// Every URL except those for "detail" passes through DesignTools.designRandoms before
		// loading.
		if (!TGA.equals("detail")) {
			url = DesignTools.designRandoms(url);
		}
		wv.getSettings().setLoadWithOverviewMode(true);
		dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Dismissal runs on every page finish, including later pages. The dialog is
				// created before the client is set, so it exists by the time this runs.
				dialog.dismiss();
			}
		});
		loadUrl(url);
	}

	public void loadUrl(String url) {
		// Does nothing when wv is still null, that is, before findView has run.
		if (wv != null) {
			wv.loadUrl(url);
			wv.reload();
		}
	}

	private void findView() {
		linear_title_left = (LinearLayout) findViewById(R.id.linear_title_left);
		linear_title_left.setOnClickListener(this);
		wv = (WebView) findViewById(R.id.web_view);
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		wv.getSettings().setUseWideViewPort(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		default:
			break;
		}
	}
}
