/*
 * Shows the page named by the "moreurl" extra in a WebView, with JavaScript and wide-viewport
 * scaling, and keeps every followed link inside it. When a share title is passed, the title gets a
 * right button. Tapping it sends logged-out users to PreLoginActivity; otherwise it opens a
 * full-screen popup. The popup shares the passed title, content and link through ShareUtils to one
 * of three targets.
 */
package com.pelrerex.xsp.cn.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

//webview界面
public class HomeWebActivity extends BaseActivity {
	private WebView wv;
	String url = "";
	String type = "";
	ProgressDialog dialog = null;
	private String TGA = "";
	private String shareTitle = "";
	private String shareContent = "";
	private String shareImg = "";
	private String shareUrl = "";
	private LinearLayout linear_title_left;
	PopupWindow mPopupWindow;
	private String phone = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.web_view);
		TGA = getStringExtra("TGA");
		shareTitle = getStringExtra("shareTitle");
		shareContent = getStringExtra("shareContent");
		shareImg = getStringExtra("shareImg");
		shareUrl = getStringExtra("shareUrl");
		// findView must run before initData, which configures wv; loadUrl does nothing while wv is
		// null.
		findView();
		initData();
		initTitle();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// An empty share title gives a plain title with no right-button listener, so sharing is
		// reachable only when a title was passed.
		if (shareTitle.equals("")) {
			setCurrentTitle(R.string.home_hd, 0);

		} else {
			setCurrentTitle(getString(R.string.home_hd), "", "", 0, View.VISIBLE);
			linearRigth.setOnClickListener(this);
		}
		linearLeft.setOnClickListener(this);
	}

	private void initData() {
		url = getStringExtra("moreurl");
		type = url;
		wv.getSettings().setLoadWithOverviewMode(true);
		// The dialog is dismissed in onPageFinished, which also runs for each link followed inside
		// the WebView.
		dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 取得跳转页面的地址

				view.loadUrl(url);
				// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}
		});
		loadUrl(url);
	}

	public void loadUrl(String url) {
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
		// Together with overview mode in initData, this lets pages use their viewport settings and
		// open zoomed out to fit the screen width.
		wv.getSettings().setUseWideViewPort(true);
	}

	private void showPopupWindow() {
		// 加载popupWindow的布局文件
		View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, false);
		// The popup fills the screen and is focusable, so it takes touch and key input ahead of
		// the activity until dismissed.
		mPopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mPopupWindow.setFocusable(true);

		mPopupWindow.setAnimationStyle(R.style.my_popup_window_anim_style_scale);
		contentView.findViewById(R.id.tv_weixin_circle)
				.setOnClickListener(this);

		contentView.findViewById(R.id.tv_weixin).setOnClickListener(this);
		contentView.findViewById(R.id.tv_qq).setOnClickListener(this);
		contentView.findViewById(R.id.iv_close).setOnClickListener(this);

		mPopupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);

	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.linear_title_right:
			// Login is checked at tap time, so logging in elsewhere while this page is open
			// enables sharing on the next tap.
			if (!fileHelper.getShareProf("islogin").equals("true")) {
				Bundle bundle = new Bundle();
				bundle.putString("TAG", "PRELOGIN");
				startActivity(PreLoginActivity.class, bundle);
				finish();
			} else {
				phone = fileHelper.getShareProf("phone");
				showPopupWindow();

			}
			break;

		case R.id.tv_weixin_circle:
			// The phone is appended raw after "?": with shareUrl "share/a" and phone
			// "13800000000", the link is "share/a?13800000000". The content text has shareUrl
			// added without the phone.
			ShareUtils.sharedConfigs().shareToCustomPlatforms(
					HomeWebActivity.this, shareTitle, shareContent
							+ shareUrl, "", shareUrl + "?"
							+ phone, SHARE_MEDIA.WEIXIN_CIRCLE);
			// These ids exist only inside the popup's layout, so mPopupWindow has been created by
			// the time one is tapped.
			mPopupWindow.dismiss();
			break;

		case R.id.tv_weixin:
			ShareUtils.sharedConfigs().shareToCustomPlatforms(
					HomeWebActivity.this, shareTitle, shareContent
							+ shareUrl, "", shareUrl  + "?"
							+ phone, SHARE_MEDIA.WEIXIN);
			mPopupWindow.dismiss();
			break;

		case R.id.tv_qq:
			ShareUtils.sharedConfigs().shareToCustomPlatforms(
					HomeWebActivity.this, shareTitle, shareContent
							+ shareUrl, "", shareUrl + "?"
							+ phone, SHARE_MEDIA.QQ);
			mPopupWindow.dismiss();
			break;
		case R.id.iv_close:
			mPopupWindow.dismiss();
			break;

		}
	}

}
