/*
 * Shows a pull-to-refresh list of announcements fetched from the server. The list is loaded on
 * every resume and on each pull-down. Each top-level JSON field of the response, except msg,
 * becomes a row in the shared list, which createAdapter hands to the HolderAdapter. Each row reads
 * its value by its own position as key and shows the name and publish fields. Tapping a row that
 * carries an id opens AboutActivity with that id and its content, and the title's left area goes
 * back.
 */
package com.pelrerex.xsp.cn.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavetia.adapter.HolderAdapter;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.view.NoticeTabRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity {


    private PullToRefreshListView lv_article;
    
    private LayoutInflater mInflater;

    /**
     * Rows for the adapter; each load clears and refills it, and onItemClick reads it with an
     * offset of one.
     */
    private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    
    private HolderAdapter<HashMap<String, String>> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(R.style.DefaultLightTheme);
        setContentView(false, R.layout.act_noticelist);
        initTitle();
        findView();
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        setCurrentTitle(R.string.more_announcement, 0);
        // Clicks arrive in onClick, which goes back for the title's left area.
        linearLeft.setOnClickListener(this);
    }
    
    private void findView() {

        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        lv_article = (PullToRefreshListView) findViewById(R.id.lv_article);

        // Only pull-down is enabled, so the empty onPullUpToRefresh is never needed.
        lv_article.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_article.setOnItemClickListener(this);

        // Both need lv_article, so they run only after it has been looked up.
        pulltofresh();
        createAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here means the list is fetched again each time the screen comes back to the
        // foreground, not only when it is first shown.
        loadingArticlecate();
    }

    private void pulltofresh() {
        lv_article
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // Holds the time the listener was created, and each pull replaces it with the
                    // current time, so the header shows when the last pull happened.
                    private String label = DateUtils.formatDateTime(
                            getApplicationContext(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);

                        if (PhoneHelper.getNetActiveState(getBaseContext())) {
                            loadingArticlecate();

                        } else {
                            // With no network no request is made, so the refresh must be ended
                            // here or the header keeps spinning.
                            lv_article.onRefreshComplete();
                            showToast(getString(R.string.network_unconnected));
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }
                });

    }

    private void createAdapter() {
        HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {

            @Override
            public View createView(LayoutInflater inflater, int position,
                    final HashMap<String, String> map) {
                // The passed inflater and position are unused; every row inflates item_notice with
                // no parent.
                return LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.item_notice, null);

            }

            @Override
            public void updateView(View view, int position,
                    HashMap<String, String> map) {
                // Values are stored under their index as key, so row 2 reads key "2";
                // Tool.getString then picks name and publish out of that value.
                String value = map.get(String.valueOf(position));
                NoticeTabRow row_notice = (NoticeTabRow)view.findViewById(R.id.row_notice);
                row_notice.setNameText(Tool.getString(value, "name"));
                String time = Tool.getString(value, "publish");
                row_notice.setTimeText(time);
            }
        };

        mAdapter = new HolderAdapter<HashMap<String, String>>(getLayoutInflater(),
                creator);
        lv_article.setAdapter(mAdapter);
        // The list starts empty; rows appear only when loadingArticlecate's callback updates the
        // adapter.
        mAdapter.update(list);
    }

	/**
	 * 加载公告
	 */
	private void loadingArticlecate() {
		AsyncTaskUtils util = new AsyncTaskUtils();
		util.request_post(Api.cggetNews, DesignTools.design(),
				new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String response) {
                        // Ended first so the refresh header closes whatever the response holds.
                        lv_article.onRefreshComplete();
                        JSONObject object = Tool.getJsonObject(response);
                        HashMap<String, String> map = new HashMap<String, String>();
                        int i = 0;
                        Iterator<String> keysItr = object.keys();
                        // Cleared before refilling so repeated loads replace the rows rather than
                        // append to them.
                        list.clear();
                        while (keysItr.hasNext()) {
                            String key = keysItr.next();
                            try {
                                Object value = object.get(key);
                                // Skips msg and null values without advancing i, so the indexes
                                // stay contiguous: for fields msg, a and b, a is stored under "0"
                                // and b under "1".
                                if (value == null || key.equals("msg")) {
                                    continue;
                                }
                                map.put(String.valueOf(i), String.valueOf(value));
                                list.add(map);
                                i++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

						mAdapter.update(list);

						DebugLog.i(api + ":" + response);

					}

				});
	}

    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        super.onItemClick(parent, view, position, id);
        // The position is reduced by one before indexing, so a tap at position 1 reads entry 0 and
        // its key "0".
        HashMap<String, String> map = list.get(position-1);
        String value = map.get(String.valueOf(position-1));
        
        // Rows without an id do nothing on tap.
        if (Tool.getString(value, "id") != null) {

            Bundle bundle = new Bundle();
            bundle.putString("article_id", "" + Tool.getString(value, "id"));
            bundle.putString("content", Tool.getString(value, "content"));
            startActivity(AboutActivity.class,bundle);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.linear_title_left:
            onBackPressed();
            break;
        default:
            break;
        }

    }
}
