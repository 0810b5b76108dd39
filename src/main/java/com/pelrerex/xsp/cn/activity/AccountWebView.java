/*
 * Shows a page in a WebView titled by the "TGA" extra, loading either a fixed withdrawal-notes
 * article or the "url" extra after designRandoms. Every navigation inside the page is intercepted.
 * Addresses matching the invest, login, recharge, withdraw or share markers open native screens,
 * and everything else loads in the same view. The share marker opens a popup whose buttons share
 * an invite link carrying the stored phone number. A progress dialog is shown when loading starts
 * and dismissed when a page finishes.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class AccountWebView extends BaseActivity {
	private WebView wv;
	private String url="";
	private LinearLayout linear_title_left;
	private String shareTitle = "示例理财送您588元红包";
	private String shareContent = "新手注册即得588元新手红包，100起投，新手标可用，还有首投返现奖不停！";
	private String shareImg="/weixin/20180605/49b46678a17cce173b1fb09644ad61c4.png";
	private String shareUrl="https://m.lender.example/invite_friends_reg.html?";// 分享的url
	/**
	 * Filled from stored preferences just before the share popup opens, then appended as the
	 * iphone query value of every shared link.
	 */
	private String phone="";
	PopupWindow mPopupWindow;
	/**
	 * Title text from the "TGA" extra; it also selects which address initData loads.
	 */
	String tga="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.account_web_view);
		// tga is read before initData, which compares it, and before initTitle, which shows it.
		tga=getStringExtra("TGA");
		// findView must run before initData, which configures and loads wv.
		findView();
		initData();
		initTitle();
	}
	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(tga, 0);
		linearLeft.setOnClickListener(this);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		url = getStringExtra("url");
		if (tga.equals("提现说明")) {
			// For the withdrawal-notes title the "url" extra is ignored and a fixed article
			// address is used unchanged. Every other title loads the extra after designRandoms.
			url=Api.cgluckurl+"More/getArticleByNid?nid=cash_declaration&type=1&source=android";
		}else {
			url=DesignTools.designRandoms(url);
		}
		
		Log.e("YQYL", url);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setBuiltInZoomControls(false);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		// The dialog is shown before loading starts and dismissed in onPageFinished below.
		dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Checks run in order and the first match wins, so an address containing both the
				// invest marker and action=6 goes to the invest screen.
				if (url.contains(Api.gotoinvest)) {
					wv.stopLoading();
					Intent intent = new Intent(AccountWebView.this,
							InvestActivity.class);
					startActivity(intent);
					finish();
				} else if (url.contains("action=6")) {
					// 充值
					startActivity(RechargeActivity.class,null);
				} else if (url.contains("action=7")) {
					// 提现
					startActivity(WithdrawCashActivity.class,null);
				} else if (url.indexOf(Api.gotologin) > 0) {
					// The login marker only matches past index 0, so an address that begins with
					// it falls through to the plain load branch. Unlike the recharge and withdraw
					// branches above, which keep this page open, this branch finishes it.
					wv.stopLoading();
					Bundle bundle = new Bundle();
					bundle.putString("TAG","PRELOGIN");
					startActivity(PreLoginActivity.class,bundle);
					finish();
				} else if (url.contains(Api.goToShare)) {
					wv.stopLoading();
					// Any stored value other than the exact string "true" counts as logged out and
					// sends the user to the pre-login screen instead of sharing.
					if (!fileHelper.getShareProf("islogin").equals(
							"true")) {// 没有登录跳回登录界面
						Bundle bundle = new Bundle();
						bundle.putString("TAG","PRELOGIN");
						startActivity(PreLoginActivity.class,bundle);
						finish();
					} else {
						phone=fileHelper.getShareProf("phone");
						showPopupWindow();
					}
				}else {
					// 正常页面跳转
					wv.loadUrl(url);							
				}
				// Always true, so the WebView never navigates by itself. Each branch decides, and
				// the last one loads the address explicitly.
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}

		});
		loadUrl(url);
	}
	ProgressDialog dialog = null;
	/**
	 * Does nothing before findView has set wv; otherwise it starts the load and then calls reload
	 * on the view.
	 */
	public void loadUrl(String  url){
			if (wv != null) {
				wv.loadUrl(url);
				wv.reload();
			}
	}
	private void findView() {
		linear_title_left=(LinearLayout) findViewById(R.id.linear_title_left);
		linear_title_left.setOnClickListener(this);
		wv = (WebView) findViewById(R.id.web_view);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
      case R.id.tv_weixin_circle://朋友圈
    	  // The share text is the content followed by the bare invite link, while the link target
    	  // adds iphone= and the stored phone. The same pattern repeats for the other platforms
    	  // below.
    	  ShareUtils.sharedConfigs().shareToCustomPlatforms(AccountWebView.this,
					shareTitle, shareContent+shareUrl, "", shareUrl+"iphone="+phone,
					SHARE_MEDIA.WEIXIN_CIRCLE);	
		    // These buttons receive this listener only in showPopupWindow, which sets mPopupWindow
		    // first.
		    mPopupWindow.dismiss();
			break;
	  case R.id.tv_weixin://微信好友
		  ShareUtils.sharedConfigs().shareToCustomPlatforms(AccountWebView.this,
					shareTitle, shareContent+shareUrl, "", shareUrl+"iphone="+phone,
					SHARE_MEDIA.WEIXIN);	
		    mPopupWindow.dismiss();
			break;
	  case R.id.tv_qq://QQ
		  ShareUtils.sharedConfigs().shareToCustomPlatforms(AccountWebView.this,
					shareTitle, shareContent+shareUrl, "", shareUrl+"iphone="+phone,
					SHARE_MEDIA.QQ);	
		    mPopupWindow.dismiss();
			break;
	  case R.id.iv_close:
		  mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	private void showPopupWindow() {
		View rootView = LayoutInflater.from(this)
				.inflate(R.layout.popupwindow_share, null, false); 
		// Full-screen and focusable, so the popup covers the page and receives input while open.
		mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true); 
		mPopupWindow.setAnimationStyle(R.style.my_popup_window_anim_style_scale);
		rootView.findViewById(R.id.tv_weixin_circle).setOnClickListener(this);
		rootView.findViewById(R.id.tv_weixin).setOnClickListener(this);
		rootView.findViewById(R.id.tv_qq).setOnClickListener(this);
		rootView.findViewById(R.id.iv_close).setOnClickListener(this);
		// Anchored to the window's decor view at the bottom with no offset.
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
