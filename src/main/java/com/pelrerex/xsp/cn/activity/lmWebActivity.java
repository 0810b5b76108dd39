/*
 * Loads an HTML page passed in the "from" extra and watches each URL the page finishes loading for
 * xspcf callback addresses. TAG, also from the intent, sets the title and decides which result
 * screen a callback opens. A callback is matched on the text before the first "&", and the rest
 * carries ids as key=value pairs.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pelrerex.xsp.cn.R;

/**
 * h5加载页面
 */
public class lmWebActivity extends BaseActivity{

	private LinearLayout linear_title_left;
	private WebView wv;
	String from = "";
	String TAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.web_view);
		from = getStringExtra("from");
		TAG = getStringExtra("TAG");
		findView();
		initTitle();
	}
	@Override
	protected void initTitle() {
		super.initTitle();
		// A TAG that matches none of these keeps the default title.
		if (TAG.equals("invest")){
			setCurrentTitle(R.string.invest, 0);
		}else if (TAG.equals("recharge")){
			setCurrentTitle(R.string.recharge, 0);
		}else if (TAG.equals("withdrawcash")){
			setCurrentTitle(R.string.withdraw_cash, 0);
		}else if (TAG.equals("modify_pay_pwd")){
			setCurrentTitle(R.string.modify_pay_pwd, 0);
		}else if(TAG.equals("lmActivate")){
			setCurrentTitle(R.string.jh_custodyoffulls, 0);
		}else if(TAG.equals("CustodyOfFunds")){
			setCurrentTitle(R.string.open_custodyoffulls, 0);
		}
		linearLeft.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		linear_title_left = (LinearLayout) findViewById(R.id.linear_title_left);
		linear_title_left.setOnClickListener(this);
		wv = (WebView) findViewById(R.id.web_view);
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same view, so onPageFinished sees the callback URLs.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				Log.e("lmurl", url);
				String[] urls = url.split("&");
				// 操作完成的回调
				if (urls[0].equals("xspcf://xspcf?action=10")) {
					wv.stopLoading();
					if (TAG.equals("CustodyOfFunds")) {
						// 开通托管账户 成功
						startActivity("TAG", "HOME", GreateFundsSueccessActivity.class, true);
					}else if(TAG.equals("invest")){
						startActivity(InvestedProjectActivity.class, true);
					}else if(TAG.equals("withdrawcash")){
						startActivity(WithdrawCashSuccessActivity.class, true);
					}else {
						finish();
					}
				}
				// 投标的回调
				if (urls[0].equals("xspcf://xspcf?action=12")) {
					wv.stopLoading();
					Intent intent = new Intent();
					// With three parts, the second holds the borrow id and the key of the third
					// decides the extra. "...&borrowId=5&tenderId=9" gives borrowid 5 and tenderid
					// 9, while any other key stores its value as rechargeid.
					if (urls.length==3) {
						String[] borrowid = urls[1].split("=");
						String[] tenderid = urls[2].split("=");
						intent.putExtra("borrowid", borrowid[1]);
						if (tenderid[0].equals("tenderId")) {
							intent.putExtra("tenderid", tenderid[1]);
						}else{
							intent.putExtra("rechargeid", tenderid[1]);
						}
					}else{
						String[] borrowid = urls[1].split("=");
						intent.putExtra("borrowid", borrowid[1]);
					}
					// Only the invest TAG starts the callback screen. Other TAGs stay on this
					// page.
					if (TAG.equals("invest")) {
						intent.setClass(lmWebActivity.this,
								InvestCallbackActivity.class);
						startActivity(intent);
						finish();
					}
				}

				// 充值 成功
				if (urls[0].equals("xspcf://xspcf?action=11")) {
					wv.stopLoading();
					// The value after "=" is passed on as rechargeId.
					String[] id = urls[1].split("=");
					if (TAG.equals("recharge")) {
						startActivity("rechargeId", id[1],RechargeSuccessActivity.class, true);
						finish();
					}
					
				}
				
				// 提现 成功
				if (urls[0].equals("xspcf://xspcf?action=13")) {
					wv.stopLoading();
					String[] id = urls[1].split("=");
					if (TAG.equals("withdrawcash")) {
						startActivity("cashId", id[1],CashSuccessActivity.class, true);
						finish();
					}
					
				}
			}
		});
		// With a null base URL, the extra itself is rendered as the page content.
		wv.loadDataWithBaseURL(null, from, "text/html", "UTF-8", null);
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
