package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.server.KeyBoardListener;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.DesignTools;

/**
 * 充值网页
 * 
 */
public class RechargeWebViewActivity extends BaseActivity {
	private WebView setpasswordWeb;
	private String url = "";
	private String urldata = "";
	private String TAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(false, R.layout.act_modify_paypwd);
		setTheme(R.style.DefaultLightTheme);
		// The keyboard starts hidden and the window resizes when it opens, so the page's input
		// fields stay above it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initTitle();
		// initTitle must run before findView because it reads TAG, which findView uses to pick the
		// page and the action-10 target.
		findView();
		initData();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		TAG = getStringExtra("TAG");
		// Any TAG other than "alipay", including "rowbank", gets the bank title.
		if (TAG.equals("alipay")) {
			setCurrentTitle(R.string.recharge_alipay, 0);
		} else {
			setCurrentTitle(R.string.recharge_bank, 0);
		}
		
		linearLeft.setOnClickListener(this);
	}

	private void initData() {
	}

	/**
	 * 找控件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		KeyBoardListener.getInstance(this).init();
		urldata = getStringExtra("urldata");
		setpasswordWeb = (WebView) findViewById(R.id.setpasswordWeb);
		setpasswordWeb.getSettings().setJavaScriptEnabled(true);
		setpasswordWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loadUrl keeps every navigation inside this WebView. The
				// xspcf action 10 URL also opens the cash list when TAG is "tixian".
				view.loadUrl(url);
				if (url.equals("xspcf://xspcf?action=10") && TAG.equals("tixian")) {
					startActivity(AccountCashListAcitivity.class, true);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d("surl", url);
				// The non-"tixian" case is handled here, when the page starts, rather than in
				// shouldOverrideUrlLoading.
				if (url.equals("xspcf://xspcf?action=10") && !TAG.equals("tixian")) {
					startActivity(InvestedProjectActivity.class, true);
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("furl", url);
			}

		});
		if (TAG.equals("alipay")) {
			// The page path is appended to Api.cgluckurl and passed through
			// DesignTools.designRandoms before loading.
			setpasswordWeb.loadUrl(DesignTools.designRandoms(Api.cgluckurl
					+ "Custody/aliPay"));
		} else {
			setpasswordWeb.loadUrl(DesignTools.designRandoms(Api.cgluckurl
					+ "Custody/bankTransfer"));
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;

		default:
			break;
		}
	}
}
