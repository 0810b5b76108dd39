/*
 * Shows the loan agreement for one borrow in a WebView. The "ID" extra goes through
 * DesignTools.designdetile and is appended to the agreement address under Api.cgluckurl, and every
 * link the page opens loads in the same view.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavetia.utils.Http_Status_Tips;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;

public class InvestLoanAgreementActivity extends BaseActivity {

	private WebView webView;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_loan_agreement);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.loan_agreement, 0);
		linearLeft.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		id = getStringExtra("ID");
		webView = (WebView) findViewById(R.id.web_agreement);
		WebSettings webSettings = webView.getSettings();
		
		// JavaScript is turned on here, before initdata loads the page.
		webSettings.setJavaScriptEnabled(true);
		// 不显示内置缩放控件
		webSettings.setBuiltInZoomControls(false);
		initdata();
	}
	private void initdata() {
		
		// Setting the client before loadUrl keeps the agreement page and any links it opens inside
		// this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// The same address is built again for the debug log below, so a change to the path has to
		// be made in both places.
		webView.loadUrl(Api.cgluckurl+"Invest/agreement"+DesignTools.designdetile(id));
		Log.d("a",Api.cgluckurl+"Invest/agreement"+DesignTools.designdetile(id));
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
	/**
	 * Posts "borrow_id=<id>" to the agreement API behind a progress dialog. The callback closes
	 * the dialog and only reports failing HTTP statuses; it never reads the result.
	 */
	private void loadingData() {
		showProgress(getString(R.string.loading));
		String params="borrow_id="+id;
		new AsyncTaskUtils().request_post(Api.api_base_xieyi, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			
			@Override
			public void callBack(int msgWhat, String api, String result) {
				closeProgress();
				if (msgWhat != 1) {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
				}

			}
		});
	}
}
