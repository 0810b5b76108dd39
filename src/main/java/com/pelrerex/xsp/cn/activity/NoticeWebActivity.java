/*
 * Shows a web page in a WebView and turns certain links inside it into app navigation. Intent
 * extras choose the page: a Type of 5 loads the draw wheel page, other extras load the given url,
 * and no extras load the about page. The WebViewClient catches invest, login, product detail and
 * share links. Share, like the title's right button, checks the stored login flag and then opens a
 * popup whose buttons share the title, content and link from the extras, with the stored phone
 * appended. A long press on an image downloads it, and a Handler adds the saved file to the
 * gallery.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ta.utdid2.android.utils.StringUtils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.BaseFragment;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.DownPicUtil;
import com.pelrerex.xsp.cn.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.FileNotFoundException;

public class NoticeWebActivity extends BaseActivity implements OnLongClickListener {

    private WebView web_about;
    /**
     * Starts empty and is replaced in onCreate; initTitle compares it with the guide page address.
     */
    private String url = "";
    private BaseFragment fragment;
    private String shareTitle = "";
    private String shareContent = "";
    private String shareImg = "";
    private String shareUrl = "";
    /**
     * Created anew by each showPopupWindow call; the share buttons' handlers dismiss it.
     */
    PopupWindow mPopupWindow;
    /**
     * Read from stored preferences just before the popup opens and appended to the shared link.
     */
    private String phone = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.act_about);


        // Extras are read before initTitle because the title it picks depends on url and
        // shareTitle.
        url = getStringExtra("url");
        Log.e("URL",url);

        shareTitle = getStringExtra("shareTitle");
        shareContent = getStringExtra("shareContent");
        shareImg = getStringExtra("shareImg");
        shareUrl = getStringExtra("shareUrl");
        initTitle();
        findView();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The guide page gets its own title and no share button.
        if(url.equals("https://m.app-host.example/guide.html")){
            setCurrentTitle(R.string.about_newadmin, 0);
        }else{
            if (StringUtils.isEmpty(shareTitle)) {
                setCurrentTitle(R.string.about_notice, 0);
            } else {
                // Only when a share title was passed does the right title area appear, routing
                // clicks to onClick for sharing.
                setCurrentTitle(getString(R.string.about_notice), "", "", 0, View.VISIBLE);
                linearRigth.setOnClickListener(this);
            }
        }
        linearLeft.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void findView() {

        web_about = (WebView) findViewById(R.id.web_about);
        web_about.getSettings().setUseWideViewPort(true);
        web_about.getSettings().setLoadWithOverviewMode(true);
        web_about.setOnLongClickListener(this);

        if (getIntent().getExtras() != null) {
            String type = getIntent().getExtras().getString("Type");
            // Type 5 ignores url and builds the draw wheel address from Api.cgluckurl plus a value
            // DesignTools.designRandom derives from the type.
            if (type != null && type.equals("5")) {
                web_about.loadUrl(Api.cgluckurl + "draw/wheel"
                        + DesignTools.designRandom(type));
                Log.d("url",Api.cgluckurl + "draw/wheel"
                        + DesignTools.designRandom(type));
            }else {

                Log.e("URL",DesignTools.designRandoms(url));
                web_about.loadUrl(DesignTools.designRandoms(url));
            }
        } else {
            // With no extras at all, the fixed about page is loaded.
            web_about.loadUrl(Api.api_about);
        }
        web_about.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url",url);
                // Checks run in this order and the first match wins; every navigating branch also
                // finishes this activity.
                if (url.contains(Api.gotoinvest)) {
                    web_about.stopLoading();
                    Intent intent = new Intent(NoticeWebActivity.this, InvestActivity.class);
                    startActivity(intent);
                    finish();
                } else if (url.indexOf(Api.gotologin) > 0) {
                    web_about.stopLoading();
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", "PRELOGIN");
                    startActivity(PreLoginActivity.class,bundle);
                    finish();
                } else if(url.contains(Api.goToProductDetail)){
                    // Takes the text between the first and second '=', so a link ending in id=42
                    // passes "42" as ID.
                    String[] split = url.split("=");
                    String id = split[1];
                    Bundle bundle = new Bundle();
                    bundle.putString("ID",id);
                    bundle.putString("TAG","MAIN");
                    startActivity(ArticleDetailActivity.class,bundle);
                    finish();
                } else if(url.contains(Api.goToShare)){
                    String islogin = fileHelper.getShareProf("islogin");
                    // A user who is not logged in goes to PreLoginActivity instead of seeing the
                    // share popup.
                    if (!islogin.equals("true")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("TAG", "PRELOGIN");
                        startActivity(PreLoginActivity.class, bundle);
                        finish();
                    } else {
                        phone = fileHelper.getShareProf("phone");
                        showPopupWindow();
                    }
                }else {
                    // Links that match nothing are loaded explicitly in this same WebView.
                    web_about.loadUrl(url);
                }
                // Returning true tells the WebView the host handled every link, which is why the
                // fallback branch must call loadUrl itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                DebugLog.e(url);
            }
        });
        WebSettings settings = web_about.getSettings();
        //支持Js
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setBuiltInZoomControls(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_title_left:
                this.finish();
                break;
            case R.id.linear_title_right:
                // The same login check as the share link in shouldOverrideUrlLoading.
                String islogin = fileHelper.getShareProf("islogin");
                if (!islogin.equals("true")) {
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
                // The shared text is shareContent followed by shareUrl, and the link is shareUrl
                // followed by iphone= and the stored phone; the three share buttons differ only in
                // platform.
                ShareUtils.sharedConfigs().shareToCustomPlatforms(this, shareTitle, shareContent + shareUrl, "" , shareUrl + "iphone=" + phone, SHARE_MEDIA.WEIXIN_CIRCLE);
                // mPopupWindow is always set when this runs, because these buttons get this
                // listener only inside showPopupWindow.
                mPopupWindow.dismiss();
                break;
            case R.id.tv_weixin:
                ShareUtils.sharedConfigs().shareToCustomPlatforms(this, shareTitle, shareContent + shareUrl, "" , shareUrl + "iphone=" + phone, SHARE_MEDIA.WEIXIN);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_qq:
                ShareUtils.sharedConfigs().shareToCustomPlatforms(this, shareTitle, shareContent + shareUrl,"" , shareUrl + "iphone=" + phone, SHARE_MEDIA.QQ);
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
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, false);
        // Full-screen and focusable, so it takes touches until it is dismissed; each call builds a
        // new window.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.my_popup_window_anim_style_scale);

        contentView.findViewById(R.id.tv_weixin_circle).setOnClickListener(this);
        contentView.findViewById(R.id.tv_weixin).setOnClickListener(this);
        contentView.findViewById(R.id.tv_qq).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);

        // Anchored at the bottom of the decor view.
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.web_about:
                final WebView.HitTestResult result=web_about.getHitTestResult();
                // only images are saved
                if(result.getType()!= WebView.HitTestResult.IMAGE_TYPE && result.getType()!= WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                    break;
                }
                // For image hits, getExtra gives the image URL that is downloaded.
                String picUrl=result.getExtra();
                DownPicUtil.downPic ( picUrl, new DownPicUtil. DownFinishListener() {
                    @Override
                    public void getDownPath (String path) {
                        Toast. makeText( NoticeWebActivity.this, "下载完成", Toast. LENGTH_LONG ).show();
                        // The saved path is passed to handler, which runs on the looper of the
                        // thread that created this activity.
                        Message msg=Message. obtain();
                        msg.obj= path;
                        handler.sendMessage(msg);

                    }
                } );
                break;
            default:
                break;
        }
        // Returning false leaves the long press unconsumed for any other handling.
        return false;
    }
    Handler  handler=  new Handler (){
        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            String filePath=(String)msg.obj;
            // The file name is the last path segment, so /a/b/pic.jpg is added to the gallery
            // titled pic.jpg.
            String[] split = filePath.split("/");
            int length = split.length;
            String fileName = split[length -1];
            try {
                MediaStore. Images.Media.insertImage(getApplicationContext(). getContentResolver(), filePath, fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The scan broadcast also asks the media scanner to index the file at its own path.
            getApplicationContext(). sendBroadcast( new Intent( Intent. ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse( "file://" + filePath))) ;
            Toast. makeText( NoticeWebActivity.this, "图片保存图库成功", Toast. LENGTH_LONG ).show();

        }
    };
}
