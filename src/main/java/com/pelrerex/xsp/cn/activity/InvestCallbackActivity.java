/*
 * Shows the outcome of an investment. onCreate reads the "borrowid", "tenderid" and "rechargeid"
 * extras, and each onResume posts them to the tender result API. On code "0", initInfo chooses
 * between the success panel and the in-progress panel by the "remark" field. The back area closes
 * the screen, and the info button opens the invested-project list.
 */
package com.pelrerex.xsp.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetia.utils.DateUtil;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InvestCallbackActivity extends BaseActivity {
    private LinearLayout linear_title_left;
    private ImageView iv_title_left;
    private LinearLayout ll_succsse;
    private LinearLayout ll_chuli;
    private TextView tv_titel;
    private TextView tv_invest_money;
    private TextView tv_money;
    private ImageView btn_investinfo;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_start_time_year;
    private TextView tv_end_time_year;
    private String borrowid="";
    private String tenderid="";
    private String rechargeid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false,R.layout.act_invest_callback);
        handler = new Handler(this);
        borrowid = getStringExtra("borrowid");
        tenderid = getStringExtra("tenderid");
        rechargeid = getStringExtra("rechargeid");
        findView();
    }

    private void findView() {
        btn_investinfo = (ImageView) findViewById(R.id.btn_investinfo);
        tv_titel = (TextView) findViewById(R.id.tv_titel);
        tv_invest_money = (TextView) findViewById(R.id.tv_invest_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_start_time_year = (TextView) findViewById(R.id.tv_start_time_year);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time_year = (TextView) findViewById(R.id.tv_end_time_year);
        tv_end_time = (TextView)findViewById(R.id.tv_end_time);
        btn_investinfo.setOnClickListener(this);
        ll_succsse = (LinearLayout)findViewById(R.id.ll_succsse);
        ll_chuli = (LinearLayout)findViewById(R.id.ll_chuli);
        linear_title_left = (LinearLayout)findViewById(R.id.linear_title_left);
        linear_title_left.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen queries the result again and can
        // switch it from the in-progress panel to the success panel.
        loadingTenderResult();
    }

    private void loadingTenderResult() {
        // The callback closes this before checking any branch, so a failed request also dismisses
        // it.
        showProgress("数据加载中");
        Map<String, String> map = new HashMap<String, String>();
        map.put("borrowId", borrowid);
        map.put("tenderId", tenderid);
        map.put("rechargeId", rechargeid);
        String params = TreeMapUtil.getMapString(map);
        new AsyncTaskUtils().request_post(Api.tenderResult,
                DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {

                    @Override
                    public void callBack(int msgWhat, String api, String result) {
                        closeProgress();
                        JSONObject object = Tool.getJsonObject(result);
                        DebugLog.i(api + ":" + result);
                        if (msgWhat == 1) {
                            // A non-"0" code leaves both panels as the layout defines them and
                            // shows no message.
                            if (Tool.getString(object, "code").equals("0")) {
                                String data = Tool.getString(object, "data");
                                initInfo(data);
                            }

                        } else {
                            Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
                        }

                    }
                });
    }

    protected void initInfo(String data) {
        // Only the exact remark "投资成功" counts as success; any other remark, including an empty
        // one, shows the in-progress panel.
        if(Tool.getString(data, "remark").equals("投资成功")) {
            ll_succsse.setVisibility(View.VISIBLE);
            ll_chuli.setVisibility(View.GONE);
            tv_titel.setText("成功投资"+Tool.getString(data, "name"));
            tv_invest_money.setText(Tool.getString(data, "account"));
            tv_money.setText(Tool.getString(data, "repayAccount"));

            // The converted add time is split at spaces: the text before the first space fills the
            // year field and the next part fills the time field. Text with no space makes date[1]
            // throw.
            String[] date = DateUtil.UnixConvertToTime(Tool.getString(data, "addTime")).split(" ");
            tv_start_time_year.setText(date[0]);
            tv_start_time.setText(date[1]);
            // The end fields are cleared, so only the start time is shown.
            tv_end_time_year.setText("");
            tv_end_time.setText("");

        }else{
            ll_succsse.setVisibility(View.GONE);
            ll_chuli.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.linear_title_left:
                finish();
                break;
            case R.id.btn_investinfo:
                startActivity(InvestedProjectActivity.class, true);
                break;
            default:
                break;
        }

    }

}
