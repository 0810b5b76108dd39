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

import org.apache.http.util.EncodingUtils;

public class InvestForPayActivity extends BaseActivity {
    private WebView setpasswordWeb;
    private String url="";
    private String urldata="";
    private String TAG="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout. act_modify_paypwd);
        setTheme(R.style.DefaultLightTheme);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // initTitle reads TAG, so it must run before findView; the WebViewClient compares TAG
        // whenever a page starts.
        initTitle();
        findView();
        initData();
    }
    @Override
    protected void initTitle() {
        super.initTitle();
        TAG = getStringExtra("TAG");
        // "tixian" selects the withdraw title; any other TAG gets the invest-pay title and keeps
        // the action 13 redirect active.
        if (TAG.equals("tixian")) {
            setCurrentTitle(R.string.withdraw_cash, 0);
        }else {
            setCurrentTitle(R.string.invest_for_pay, 0);
        }
        linearLeft.setOnClickListener(this);

    }
    private void initData() {

    }
    @SuppressLint("SetJavaScriptEnabled")
    private void findView() {
        url = getStringExtra("url");
        KeyBoardListener.getInstance(this).init();
        urldata = getStringExtra("urldata");
        setpasswordWeb = (WebView)findViewById(R.id.setpasswordWeb);
        setpasswordWeb.getSettings().setJavaScriptEnabled(true);
        setpasswordWeb.postUrl(url, EncodingUtils.getBytes(urldata, "BASE64"));
        setpasswordWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.equals("xspcf://xspcf?action=15")) {
                    startActivity(AccountCashListAcitivity.class, true);
                }
                if (url.equals("xspcf://xspcf?action=11")) {
                    startActivity(SettingPaypwdActivity.class,true);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("furl", url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("surl", url);
                // Action 13 is caught as the page starts loading and is ignored in the withdraw
                // flow, so only the invest flow ends on the invested-project list.
                if (url.equals("xspcf://xspcf?action=13") && !TAG.equals("tixian")) {
                    startActivity("TAG","invest", InvestedProjectActivity.class, true);
                }

                super.onPageStarted(view, url, favicon);
            }
        });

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
}
