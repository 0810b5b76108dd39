/*
 * Shows a web page in a WebView, loading the URL passed in the "moreurl" extra and catching
 * in-page navigation. onCreate reads the "TGA" extra and then runs initTitle, findView and
 * initData in that order; findView has to run before initData because initData configures and
 * loads the WebView that findView looks up. A progress dialog opens before the first load and
 * closes in onPageFinished. Links that contain Api markers either open native screens or show a
 * share popup, whose buttons come back through onClick using the phone number read from
 * preferences.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

public class ActWebActivity extends BaseActivity {

	private LinearLayout linear_title_left;
	private WebView wv;
	private String url = "";
	PopupWindow mPopupWindow;//分享
	private String shareTitle = "示例理财送您588元红包";
	private String shareContent = "新手注册即得588元新手红包，100起投，新手标可用，还有首投返现奖不停！";
	private String shareImg = "/weixin/20180605/49b46678a17cce173b1fb09644ad61c4.png";
	private String shareUrl = "https://m.shop.example/invite_friends_reg.html?";
	private String phone="";
	String type = "";
	ProgressDialog dialog = null;

	private String TGA = "";
	@SuppressLint("ShowToast") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTheme(R.style.DefaultLightTheme);
		this.setContentView(false,R.layout.web_view);
		// initData reads this value: "detail" keeps the incoming URL as given, and any other value
		// sends it through DesignTools.designRandoms.
		TGA = this.getStringExtra("TGA");
		initTitle();
		findView();
		initData();
	}

	protected void initTitle() {

		super.initTitle();

		setCurrentTitle(R.string.info_center,0);

		linearLeft.setOnClickListener(this);

	}

	@SuppressLint("SetJavaScriptEnabled") private void initData() {
		url = getStringExtra("moreurl");

		if (!TGA.equals("detail")){
			url = DesignTools.designRandoms(url);
		}
		wv.getSettings().setLoadWithOverviewMode(true);
		// The dialog is shown before the WebViewClient is set, so onPageFinished is the only place
		// it is dismissed.
		dialog = ProgressDialog.show(ActWebActivity.this, null,"页面加载中，请稍后..");
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains(Api.gotoinvest)) {
					wv.stopLoading();
					Intent intent = new Intent(ActWebActivity.this,
							InvestActivity.class);
					startActivity(intent);
					finish();
				} else if(url.indexOf(Api.gotologin) > 0){
					wv.stopLoading();
					Bundle bundle = new Bundle();
					bundle.putString("TAG","PRELOGIN");
					startActivity(PreLoginActivity.class,bundle);
					finish();
				} else if (url.contains(Api.goToProductDetail)) {

					Log.e("url",url);
					// The id is the text between the first and second '='. For example,
					// "detail?id=42" gives "42".
					String[] split = url.split("=");
					String id = split[1] ;
					Bundle b = new Bundle();
					b.putString("ID", id);
					b.putString("TAG","MAIN");
					startActivity(ArticleDetailActivity.class,b);
					finish();
				} else if (url.contains(Api.goToShare)) {
					wv.stopLoading();
					// Sharing needs the "islogin" preference to equal "true"; otherwise the user
					// goes to the login screen and this page closes.
					if (!fileHelper.getShareProf("islogin").equals("true")) {
						Bundle bundle = new Bundle();
						bundle.putString("TAG", "PRELOGIN");
						startActivity(PreLoginActivity.class, bundle);
						finish();
					}else {
						// This phone is added to the shared link as the "iphone" query value in
						// onClick.
						phone=fileHelper.getShareProf("phone");
						showPopupWindow();
					}

				} else {
					wv.loadUrl(url);
				}
				Log.e("URL",url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.e("URL1",url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("URL2",url);
				dialog.dismiss();
			}

		});

		loadUrl(url);

	}

	public void loadUrl(String url) {
		if (wv != null) {
			wv.loadUrl(url);
			// A reload follows loadUrl straight away, so the page is requested a second time.
			wv.reload();// 刷新
		}
	}

	@SuppressLint("SetJavaScriptEnabled") private void findView() {
		linear_title_left = (LinearLayout) findViewById(R.id.linear_title_left);
		linear_title_left.setOnClickListener(this);
		wv = (WebView) findViewById(R.id.web_view);
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		wv.getSettings().setUseWideViewPort(true); //自适应屏幕
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// These ids exist only in the popup layout, so these cases run only after
			// showPopupWindow has set mPopupWindow. Each share sends the fixed title, the content
			// followed by shareUrl, and the link shareUrl + "iphone=" + phone, then closes the
			// popup.
			case R.id.tv_weixin_circle:
				//微信朋友圈
				ShareUtils.sharedConfigs().shareToCustomPlatforms(this, shareTitle, shareContent+shareUrl,"", shareUrl+"iphone="+phone, SHARE_MEDIA.WEIXIN_CIRCLE);
				mPopupWindow.dismiss();
				break;
			case R.id.tv_weixin:
				//微信好友
				ShareUtils.sharedConfigs().shareToCustomPlatforms(this, shareTitle, shareContent+shareUrl,"", shareUrl+"iphone="+phone, SHARE_MEDIA.WEIXIN);
				mPopupWindow.dismiss();
				break;
			case R.id.tv_qq:
				ShareUtils.sharedConfigs().shareToCustomPlatforms(this, shareTitle, shareContent+shareUrl,"", shareUrl+"iphone="+phone, SHARE_MEDIA.QQ);
				mPopupWindow.dismiss();
				break;
			case R.id.iv_close:
				mPopupWindow.dismiss();
				break;
			  case R.id.linear_title_left:
			  finish();
				  break;
			default:
				break;
		}
	}

	private void showPopupWindow() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(ActWebActivity.this).inflate(
				R.layout.popupwindow_share, null,false);
		// A new full-screen, focusable popup is built on each share request and anchored at the
		// bottom of the decor view. The activity is the click listener for all four buttons.
		mPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,	ViewGroup.LayoutParams.MATCH_PARENT
				);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.my_popup_window_anim_style_scale);// 设置动画
		contentView.findViewById(R.id.tv_weixin_circle).setOnClickListener(this);
		contentView.findViewById(R.id.tv_weixin).setOnClickListener(this);
		contentView.findViewById(R.id.tv_qq).setOnClickListener(this);
		contentView.findViewById(R.id.iv_close).setOnClickListener(this);
		mPopupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

}
