/*
 * Shows one of three agreement pages in a WebView, chosen by the "TAG" intent extra. In onCreate,
 * initTitle reads that extra and sets the matching title. Then findView sets up the WebView, and
 * initdata loads the page for the same TAG, so initTitle must run first. The back area in the
 * title bar closes the screen.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavetia.utils.Http_Status_Tips;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;

//用户协议，充值协议，托管协议说明页面

public class UserRechargeActivity extends BaseActivity {

	private WebView web_agreement;
	/**
	 * Filled from the "TAG" extra in initTitle. "custodyoffunds" and "register" each pick their
	 * own title and page, and any other value falls through to the recharge agreement.
	 */
	private String TAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_agreement);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		TAG = getStringExtra("TAG");
		if (TAG.equals("custodyoffunds")) {
			setCurrentTitle(R.string.founds_agreement, 0);
		} else if (TAG.equals("register")) {
			setCurrentTitle(R.string.user_agreement, 0);
		} else {
			setCurrentTitle(R.string.recharge_agreement, 0);
		}
		linearLeft.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		web_agreement = (WebView) findViewById(R.id.web_agreement);
		WebSettings webSettings = web_agreement.getSettings();
		webSettings.setJavaScriptEnabled(true); // 让Javascript可用
		webSettings.setBuiltInZoomControls(false); // 禁用缩放插件
		initdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		}
	}

	@SuppressWarnings("unused")
	private void loadingAgreement() {
		showProgress(getString(R.string.loading));
		new AsyncTaskUtils().request_post(Api.api_base_recharge_protocol, DesignTools.design(),
				new AsyncTaskUtils.ConnectionsCallback() {

			@Override
			public void callBack(int msgWhat, String api, String result) {

				closeProgress();
				if (msgWhat != 1) {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
				}

			}
		});
	}

	private void initdata() {
		// Each clicked link is loaded back into this view, and returning true keeps navigation
		// inside this screen instead of handing it to another app.
		web_agreement.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}
		});
		// This is the same three-way choice as initTitle, so the page matches the title: TAG
		// "register" gives user_agreement and Api.cgluckurl + "More/base_service?source=android".
		if (TAG.equals("custodyoffunds")) {
			web_agreement.loadUrl(Api.cgluckurl + "Custody/protocol?source=android");
		} else if (TAG.equals("register")) {
			web_agreement.loadUrl(Api.cgluckurl + "More/base_service?source=android");
		} else {
			web_agreement.loadUrl(Api.cgluckurl + "More/recharge_protocol?source=android");
		}
	}

}
