/*
 * Shows the loan agreement for one borrow as a web page. findView reads the borrow id from the
 * "ID" extra, enables JavaScript and calls initdata, which loads the agreement page under
 * Api.cgluckurl and keeps any links the user follows inside the same WebView. The title's back
 * button finishes the activity.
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

/**
 * 借款协议
 */
public class LoanAgreementActivity extends BaseActivity {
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
		// The id is put into the URL as it is, so it must already be a valid query value.
		id = getStringExtra("ID");

		webView = (WebView) findViewById(R.id.web_agreement);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		initdata();
	}

	private void initdata() {
		webView.setWebViewClient(new WebViewClient() {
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

		// For example, an id of "123" gives Api.cgluckurl followed by
		// "Invest/agreement?borrowId=123".
		webView.loadUrl(Api.cgluckurl + "Invest/agreement?borrowId=" + id);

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
	 * Posts borrow_id to api_borrow_protocol with the loading progress shown. The reply body is
	 * not read: the progress is closed, and only a request that fails (msgWhat other than 1) shows
	 * a status tip.
	 */
	private void loadingData() {
		showProgress(getString(R.string.loading));
		String params = "borrow_id=" + id;
		new AsyncTaskUtils().request_post(Api.api_borrow_protocol,
				DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {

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
