/*
 * Lists open investment projects from the server, with a footer showing how many projects are sold
 * out and how many are repaid. Every onResume shows a progress dialog and fires three independent
 * posts: user info (whose risk fields are saved to fileHelper), project counts (written into the
 * footer buttons) and page 1 of the project list. All list results go into the shared datas list,
 * which the HolderAdapter renders. When a request fails, rows cached in the temporary file under
 * "borrow_index" are shown instead. Tapping a row opens one of two detail screens chosen by its
 * "flagMsg" value, and the footer buttons open the sold-out or repaid list.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavetia.adapter.HolderAdapter;
import com.quavetia.store.FileHelper;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.ParseUtils;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InvestActivity extends BaseActivity {
    private LayoutInflater mInflater;
    private HolderAdapter<HashMap<String, String>> mAdapter;
    protected View rootView;
    private Context mContext;
    private ListView lv_article;
    //底部按钮
    protected View bottom;
    private TextView over;
    private TextView repay;

    private TextView progesssValue;
    private ProgressBar rb;


    /**
     * Single backing list for the adapter: loadingData clears it for page 1, parseJson and the
     * failure branches append to it, and onItemClick indexes it by list position.
     */
    private List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
    private int pageSize = 10;
    /**
     * Reset to 1 on each resume so that loadingData replaces the rows rather than appending to
     * them.
     */
    private int pageIndex = 1;
    private String lastdata = "";
    protected float addapr;
    protected float apr;
    protected String can_use_reward;
    /**
     * Holds the "borrow_index" cache that is read when a request fails; it is kept apart from the
     * inherited fileHelper, which stores the risk fields.
     */
    protected FileHelper fileHelperTemporary;

    private String strtender = "";
    private String strover = "";
    private String strrepay = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.DefaultLightTheme);
        setContentView(false, R.layout.activity_invest);
        initTitle();
        findView();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        setCurrentTitle("项目列表", 0);
        linearLeft.setOnClickListener(this);
    }

    private void findView() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        mContext = this;

        fileHelperTemporary = new FileHelper(
                InvestActivity.this, Config.file_temporary);

        lv_article = (ListView) findViewById(R.id.lv_article);
        lv_article.setOnItemClickListener(this);

        // The footer is inflated without a parent so it can be attached through addFooterView in
        // createAdapter; over and repay must be found here before LoadingInvestNum writes their
        // text.
        bottom = getLayoutInflater().inflate(R.layout.invest_bottom_btn, null);
        over = (TextView) bottom.findViewById(R.id.over);
        repay = (TextView) bottom.findViewById(R.id.repay);
        over.setOnClickListener(this);
        repay.setOnClickListener(this);
        createAdapter();
    }

    private void createAdapter() {
        // Every row uses item_invest. createView ignores the inflater and position it is passed
        // and uses mInflater, so findView must set mInflater before any row is built.
        HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
            @Override
            public View createView(LayoutInflater inflater, int position,
                                   HashMap<String, String> map) {
                return mInflater.inflate(R.layout.item_invest, null);
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void updateView(View view, int position,
                                   HashMap<String, String> map) {
                // Each row map must carry the keys read below: a missing "aprBase" or "progress"
                // makes Float.parseFloat throw, and a missing "desc" makes equals throw.
                TextView limitMoney = (TextView) view.findViewById(R.id.limitMoney);

                TextView flagMsg = (TextView) view.findViewById(R.id.flagmsg);

                TextView leaveMoney = (TextView) view.findViewById(R.id.leavemoney);
                TextView aprAdd = (TextView) view.findViewById(R.id.apradd);
                TextView aprBase = (TextView) view.findViewById(R.id.aprbase);
                TextView days = (TextView) view.findViewById(R.id.times);
                TextView unit = (TextView) view.findViewById(R.id.unit);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_period = (TextView) view.findViewById(R.id.tv_period);
                progesssValue = (TextView) view.findViewById(R.id.progesss_value1);
                ProgressBar rb = (ProgressBar) view.findViewById(R.id.progesss1);

                // One decimal place with at least one integer digit, so "12.345" shows as "12.3"
                // and "0.5" shows as "0.5".
                DecimalFormat fnum = new DecimalFormat("##0.0");
                aprBase.setText(fnum.format(Float.parseFloat(map.get("aprBase"))) + "%");
                // The "+x%" bonus text appears only when ParseUtils.compareFloatSingle returns
                // true for the value against "0.00"; otherwise the field is blanked so a reused
                // row keeps no old bonus.
                if (ParseUtils.compareFloatSingle(map.get("aprAdd"), "0.00")) {
                    aprAdd.setText("+" + fnum.format(Float.parseFloat(map.get("aprAdd"))) + "%");
                } else {
                    aprAdd.setText("");
                }

                flagMsg.setText(map.get("desc"));

                // Hiding an empty tag with GONE lets the rest of the row close up; visibility is
                // set in both directions because rows are reused.
                if (!map.get("desc").equals("")) {
                    flagMsg.setVisibility(View.VISIBLE);
                } else {
                    flagMsg.setVisibility(View.GONE);
                }

                limitMoney.setText("起投金额" + map.get("limitMoney") + "元");

                tv_title.setText(map.get("name"));
                tv_period.setText(map.get("number"));
                leaveMoney.setText("剩余可投" + map.get("leaveMoney") + "元");
                days.setText(map.get("days"));
                unit.setText(map.get("time"));
                // "progress" is a fraction: "0.456" gives 45.6, which the int cast truncates to
                // 45.
                int percent = (int) (Float.parseFloat(map.get("progress")) * 100);
                rb.setProgress(percent);
                float filledWidth = rb.getProgressDrawable().getBounds().width() * rb.getProgress() / rb.getMax();

                // The label reads the value back from the bar, so it shows what the ProgressBar
                // kept after clamping to its range of 0 to max, not the raw percent.
                progesssValue.setText(new StringBuffer().append(rb.getProgress()).append("%"));
            }
        };
        mAdapter = new HolderAdapter<HashMap<String, String>>(mInflater, creator);
        // The footer is added before setAdapter, because older platform versions reject
        // addFooterView once an adapter is set. It is not selectable, so a tap beside its two
        // buttons is no item click.
        lv_article.addFooterView(bottom, null, false);
        lv_article.setAdapter(mAdapter);
        // Hands the still empty list to the adapter; the request callbacks call update again once
        // rows arrive.
        mAdapter.update(datas);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only loadingData's callback closes this progress dialog; the other two requests leave it
        // open.
        showProgress();
        loadingAuthentication();
        LoadingInvestNum();
        pageIndex = 1;
        loadingData();
    }

    //获取用户信息并保存风险测评状态
    private void loadingAuthentication() {
        // Posts only the base design parameters. On code "0" the "risk" and "isRisk" strings from
        // data are saved into fileHelper; every other outcome is ignored with no toast.
        new AsyncTaskUtils().request_post(Api.cggetUserInfo, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {

            @Override
            public void callBack(int msgWhat, String api, String result) {
                JSONObject object = Tool.getJsonObject(result);

                if (msgWhat == 1) {
                    if (Tool.getString(object, "code").equals("0")) {
                        String data = Tool.getString(object, "data");
                        //放进FILE
                        fileHelper.putString("risk", Tool.getString(data, "risk"));
                        fileHelper.putString("isRisk", Tool.getString(data, "isRisk"));
                    }
                }
            }
        });
    }

    //个数
    private void LoadingInvestNum() {
        // On code "0" the "over" and "repay" counts are written into the footer texts, so an over
        // value of "3" gives "已售罄产品3个". Any other code toasts the server msg.
        new AsyncTaskUtils().request_post(Api.getBorrowCount, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {

            @Override
            public void callBack(int msgWhat, String api, String result) {
                JSONObject obj = Tool.getJsonObject(result);

                if (msgWhat == 1) {
                    if (Tool.getString(obj, "code").equals("0")) {
                        String data = Tool.getString(obj, "data");
                        strrepay = Tool.getString(data, "repay");
                        strover = Tool.getString(data, "over");

                        over.setText("已售罄产品" + strover + "个");
                        repay.setText("已还款产品" + strrepay + "个");
                    } else {
                        showToast(Tool.getString(obj, "msg"));
                    }

                } else {
                    // On a network failure the cached rows are appended without clearing datas
                    // first.
                    Http_Status_Tips.ShowHttpStatusTips(msgWhat, mContext);
                    if (fileHelperTemporary.getShareProf("borrow_index").length() > 0) {
                        datas.addAll(Utils.stringList(fileHelperTemporary.getShareProf("borrow_index")));
                    }
                }
                DebugLog.i("数据集===" + String.valueOf(datas));
                DebugLog.i("数据条数:" + datas.size());
                Log.v("数据集===", "" + String.valueOf(datas));
                // The adapter is refreshed in every branch, so a count failure can show cached
                // rows before the list request returns.
                mAdapter.update(datas);
            }
        });
    }
    private void loadingData() {
        // Clearing before the request and notifying at once removes stale rows from the screen
        // while the new page loads.
        if (pageIndex == 1) {
            datas.clear();
            mAdapter.notifyDataSetChanged();
        }
        final Map<String, String> map = new HashMap<String, String>();
        map.put("page", String.valueOf(pageIndex));
        // Asks for up to 100 projects with status 1 in one page; pageSize is not sent.
        map.put("per", "100");
        map.put("status", "1");
        String params = TreeMapUtil.getMapString(map);
        new AsyncTaskUtils().request_post(Api.cggetBorrowList, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
            @Override
            public void callBack(int msgWhat, String api, String result) {
                JSONObject obj = Tool.getJsonObject(result);
                // Closes the dialog opened in onResume, whatever the outcome.
                closeProgress();

                if (msgWhat == 1) {
                    if (Tool.getString(obj, "code").equals("0")) {
                        String data = Tool.getString(obj, "data");

                        parseJson(Tool.getString(data, "list"));

                    } else if (!Tool.getString(obj, "code").equals("12007")) {
                        showToast(Tool.getString(obj, "msg"));
                    }

                } else {
                    Http_Status_Tips.ShowHttpStatusTips(msgWhat, mContext);
                    // When the request fails, rows cached in the temporary file under
                    // "borrow_index" are listed instead; the count request's failure may have put
                    // them in already, so they are listed once.
                    if (fileHelperTemporary.getShareProf("borrow_index").length() > 0) {
                        datas.clear();
                        datas.addAll(Utils.stringList(fileHelperTemporary.getShareProf("borrow_index")));
                    }
                }
                DebugLog.i("数据集===" + String.valueOf(datas));
                DebugLog.i("数据条数:" + datas.size());
                Log.v("数据集===", "" + String.valueOf(datas));
                mAdapter.update(datas);
            }
        });
    }

    private void parseJson(String data) {
        // Appends rather than replaces, relying on loadingData having cleared datas for page 1.
        datas.addAll(Tool.getListMapByJsonArrayString(data));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // With no rows yet, a tap only shows a wait message and starts another load of the current
        // page.
        if (datas.size() <= 0) {
            showToast("正在加载，请稍后");
            loadingData();
        } else {
            // With no header view, the list position equals the index in datas; the footer is not
            // selectable, so its position never reaches here.
            HashMap<String, String> map = datas.get(position);
            // Rows whose "flagMsg" is "体验" open the virtual tender detail, and all others open the
            // article detail. Both screens get the row's "borrowId" as "ID" and "MAIN" as "TAG". A
            // row without "flagMsg" makes equals throw.
            if (map.get("flagMsg").equals("体验")) {
                Bundle bundle = new Bundle();
                bundle.putString("ID", map.get("borrowId"));
                bundle.putString("TAG", "MAIN");
                startActivity(VirtualTenderDetailActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ID", map.get("borrowId"));
                bundle.putString("TAG", "MAIN");
                startActivity(ArticleDetailActivity.class, bundle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.linear_title_left:
                this.finish();
                break;
            case R.id.over:
                // Both footer buttons open InvestOverActivity, passing "over" or "repay" under
                // "TAG" to pick the list it shows.
                startActivity("TAG", "over", InvestOverActivity.class, false);
                break;
            case R.id.repay:
                startActivity("TAG", "repay", InvestOverActivity.class, false);
                break;
            default:
                break;
        }
    }
}
