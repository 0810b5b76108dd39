/*
 * Shows the user's invested projects in three pages (raising, repaying, repaid) of a ViewPager,
 * switched by three buttons or by swiping. When the screen is opened with the TAG extra "invest",
 * it requests the user's info and, only if its shareTime is "1", fetches share content and opens a
 * SharePopupWindow just below the status bar. Each onResume closes any open popup and refreshes
 * prizetender, which showShare passes into the popup. A static handler field points at the newest
 * instance while it lives.
 */
package com.pelrerex.xsp.cn.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.BaseFragment;
import com.pelrerex.xsp.cn.fragment.RaisingFragment;
import com.pelrerex.xsp.cn.fragment.RepaymentedFragment;
import com.pelrerex.xsp.cn.fragment.RepaymentingFragment;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.SharePopupWindow;
import com.viewpagerindicator.TabPageIndicator;

import org.json.JSONObject;

/**
 * 投资项目
 */
public class InvestedProjectActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static so other classes can reach the live screen. Each onCreate overwrites it with a
     * handler for the newest instance; onDestroy clears it.
     */
    public static Handler handler;
    private static String[] CONTENT = new String[] {};
    private FragmentPagerAdapter adapter;
    private TabPageIndicator indicator;
    private ViewPager pager;
    private BaseFragment[] tabContent;
    private Button btn_1, btn_2, btn_3;
    /**
     * Filled from the "TAG" extra in findView; only the value "invest" starts the share flow.
     */
    private String TAG = "";
    private String today_tender_num = "";
    private String uid = "";
    private String shareData = "";
    private SharePopupWindow share;
    /**
     * Holds the last prizetender that loadingprizetender received with code "0"; until then it
     * stays empty.
     */
    private String prizetender = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.act_invested_project);
        // The Handler is built with this activity as its callback, which is why onDestroy must
        // clear the static field.
        handler = new Handler(this);
        initTitle();
        findView();
    }

    /**
     * Each call builds a new popup and replaces share, so onResume only ever dismisses the latest
     * one. With Gravity.NO_GRAVITY the offsets count from the window's top-left, so x 0 and y
     * equal to the status bar height place the popup just below it.
     */
    public void showShare(String shareData) {
        share = new SharePopupWindow(InvestedProjectActivity.this, shareData, uid, prizetender);
        share.showShareWindow();
        share.showAtLocation((View) InvestedProjectActivity.this.findViewById(R.id.hread_title), Gravity.NO_GRAVITY, 0, getStatusBarHeight());

    }

    /**
     * Looks up the platform dimen "status_bar_height" by name; getIdentifier returns 0 when no
     * such resource exists, and the result then stays 0, so the popup sits at the very top.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, including the first, so a popup left open is closed
        // before prizetender is fetched again.
        if (share != null) {
            share.dismiss();
        }
        loadingprizetender();
    }

    /**
     * First link of the share chain: the progress shown here is closed as soon as any reply
     * arrives. Code "0" with shareTime "1" moves on to loadingData; any other shareTime ends the
     * chain without a message, a non-zero code shows the server's msg, and a failed request goes
     * to Http_Status_Tips.
     */
    private void loadingAuthentication() {
        showProgress("数据加载中…");
        new AsyncTaskUtils().request_post(Api.cggetUserInfo, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {

            @Override
            public void callBack(int msgWhat, String api, String result) {
                JSONObject object = Tool.getJsonObject(result);
                closeProgress();
                if (msgWhat == 1) {
                    if (Tool.getString(object, "code").equals("0")) {
                        if (Tool.getString(Tool.getString(object, "data"), "shareTime").equals("1")) {
                            loadingData();
                        } 
                    }else{
                    	showToast(Tool.getString(object, "msg"));
                    }
                } else {
                    Http_Status_Tips.ShowHttpStatusTips(msgWhat, mContext);
                }
            }
        });
    }

    /**
     * Runs quietly with no progress or toast: on a non-zero code prizetender keeps its previous
     * value, and only a failed request shows a status tip.
     */
    private void loadingprizetender() {
        new AsyncTaskUtils().request_post(Api.shareprizes, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {

            @Override
            public void callBack(int msgWhat, String api, String result) {
                JSONObject object = Tool.getJsonObject(result);
                String data = Tool.getString(object, "data");
                if (msgWhat == 1) {
                    if (Tool.getString(object, "code").equals("0")) {
                        prizetender = Tool.getString(data, "prizetender");
                    }
                } else {
                    Http_Status_Tips.ShowHttpStatusTips(msgWhat, InvestedProjectActivity.this);
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        setCurrentTitle(R.string.invested_project, 0);
        linearLeft.setOnClickListener(this);
    }

    private void findView() {
        TAG = this.getStringExtra("TAG");
        // The tab order must match btn_1, btn_2 and btn_3 and positions 0 to 2, which onClick and
        // onPageSelected both assume.
        tabContent = new BaseFragment[] { new RaisingFragment(), new RepaymentingFragment(),
                new RepaymentedFragment() };
        btn_1 = (Button) this.findViewById(R.id.btn_1);
        btn_2 = (Button) this.findViewById(R.id.btn_2);
        btn_3 = (Button) this.findViewById(R.id.btn_3);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOnPageChangeListener(this);
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Both branches open page 0. Only the "invest" branch sets the three backgrounds
        // explicitly and starts the request chain that may end in the share popup.
        if (TAG.equals("invest")) {
            btn_1.setBackgroundResource(R.drawable.left_bg_pressed);
            btn_2.setBackgroundResource(R.drawable.center_bg_normal);
            btn_3.setBackgroundResource(R.drawable.right_bg_normal);
            changeView(0);
            loadingAuthentication();
        } else {
            changeView(0);
        }

        // setOnPageChangeListener holds a single listener, so this replaces the activity
        // registered above and styles the buttons whenever a swipe or changeView selects a page.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    btn_1.setBackgroundResource(R.drawable.left_bg_pressed);
                    btn_2.setBackgroundResource(R.drawable.center_bg_normal);
                    btn_3.setBackgroundResource(R.drawable.right_bg_normal);
                }
                if (position == 1) {
                    btn_1.setBackgroundResource(R.drawable.left_bg_normal);
                    btn_2.setBackgroundResource(R.drawable.center_bg_pressed);
                    btn_3.setBackgroundResource(R.drawable.right_bg_normal);

                }
                if (position == 2) {
                    btn_1.setBackgroundResource(R.drawable.left_bg_normal);
                    btn_2.setBackgroundResource(R.drawable.center_bg_normal);
                    btn_3.setBackgroundResource(R.drawable.right_bg_pressed);

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setTextColor() {
        btn_1.setTextColor(Color.parseColor("#fc5941"));
        btn_2.setTextColor(Color.parseColor("#fc5941"));
        btn_3.setTextColor(Color.parseColor("#fc5941"));
    }

    /**
     * Each button case sets the same three backgrounds as the matching case in onPageSelected and
     * then pages the pager, so both places must change together.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.linear_title_left:
            finish();
            break;
        case R.id.btn_1:
            btn_1.setBackgroundResource(R.drawable.left_bg_pressed);
            btn_2.setBackgroundResource(R.drawable.center_bg_normal);
            btn_3.setBackgroundResource(R.drawable.right_bg_normal);
            changeView(0);

            break;
        case R.id.btn_2:
            btn_1.setBackgroundResource(R.drawable.left_bg_normal);
            btn_2.setBackgroundResource(R.drawable.center_bg_pressed);
            btn_3.setBackgroundResource(R.drawable.right_bg_normal);
            changeView(1);
            break;
        case R.id.btn_3:
            btn_1.setBackgroundResource(R.drawable.left_bg_normal);
            btn_2.setBackgroundResource(R.drawable.center_bg_normal);
            btn_3.setBackgroundResource(R.drawable.right_bg_pressed);
            changeView(2);
            break;
        default:
            break;
        }
    }

    /**
     * Passing true animates the switch, and the page listener then restyles the buttons for
     * desTab.
     */
    private void changeView(int desTab) {
        pager.setCurrentItem(desTab, true);
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabContent[position];
        }

        @Override
        public int getCount() {
            return tabContent.length;
        }

        /**
         * Keeps the base answer, POSITION_UNCHANGED, so existing pages are not rebuilt on
         * notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the static field stops pointing at a Handler whose
        // callback is this finished activity.
        handler = null;
        super.onDestroy();
    }

    /**
     * Last link of the share chain, reached only from loadingAuthentication. It logs the raw reply
     * under the tag "result"; on code "0" it stores the "data" string in shareData and opens the
     * popup with it, otherwise it shows the msg or the HTTP status tip.
     */
    private void loadingData() {
        new AsyncTaskUtils().request_post(Api.cgtenderShare, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {

            @Override
            public void callBack(int msgWhat, String api, String result) {
                JSONObject object = Tool.getJsonObject(result);
                Log.d("result", result);
                if (msgWhat == 1) {
                    if (Tool.getString(object, "code").equals("0")) {
                        shareData = Tool.getString(object, "data");
                        showShare(shareData);
                    }else{
                    	showToast(Tool.getString(object, "msg"));
                    }
                } else {
                    Http_Status_Tips.ShowHttpStatusTips(msgWhat, mContext);
                }
            }
        });
    }

    /**
     * Like showShare, but it uses whatever loadingData last stored in shareData (empty if none)
     * and takes prizetender from fileHelper.getShareProf rather than the field filled in onResume.
     */
    public void showLuck() {
        share = new SharePopupWindow(InvestedProjectActivity.this, shareData, uid, fileHelper.getShareProf("prizetender"));
        share.showShareWindow();
        share.showAtLocation((View) InvestedProjectActivity.this.findViewById(R.id.hread_title), Gravity.NO_GRAVITY, 0, getStatusBarHeight());
    }

}
