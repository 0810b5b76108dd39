/*
 * Shows a list of activities loaded from the server each time the fragment resumes, and opens a
 * web page or an article detail when a row is tapped. onCreateView builds the list and its
 * HolderAdapter once. loadingData posts the request, replaces datas with the parsed "data" array
 * on success, and then refreshes the adapter from datas. Each row shows a cover image plus a name
 * and start time; a mask and an "over" label are laid over it unless its status is "进行中".
 */
package com.pelrerex.xsp.cn.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavetia.adapter.HolderAdapter;
import com.quavetia.store.FileHelper;
import com.quavetia.utils.Tool;
import com.ta.utdid2.android.utils.StringUtils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.activity.ActWebActivity;
import com.pelrerex.xsp.cn.activity.ArticleDetailActivity;
import com.pelrerex.xsp.cn.activity.NoticeWebActivity;
import com.pelrerex.xsp.cn.adapter.MoreImageAdatpter;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.server.MyBroadCast;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.PageControl;
import com.pelrerex.xsp.cn.view.MyTabRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * "发现"页面：活动列表
 */
public class MoreFragment extends BaseFragment {

	private View rootView;

	private Context mContext;
	private LayoutInflater mInflater;
	private ListView mListView;// 活动列表

	private ImageView iv_chenter;
	private ImageView iv_share;
	private AlertDialog questionDialog;
	private ImageView more_question;

	private LinearLayout linear_point;

	private static final int TAG_LOGIN = 1;
	private static final int TAG_LOGINOUT = 2;

	private WebView wv;
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	private MoreImageAdatpter adapter;

	public String phoneNum="";
	public String pwd="";
	
	
	protected FileHelper fileHelperTemporary;
	private View mHeaderView;
	private LinearLayout lv_article_home;
	private MyTabRow row_invite;
	private MyTabRow more_companylike;
	private ViewPager mTopViewPager;
	private int currentItem;
	private MyTabRow row_products;// 产品介绍
	private PageControl pageControl;
	private MyTabRow row_update;// 更新
	private MyTabRow gotoxsp;

	private MyTabRow row_customerservice;
	private MyTabRow row_announcement;

	private MyTabRow row_about;

	private MyBroadCast myBroadCast;
	private String downloadUrl = "";// 下载链接
	private String usreid = "";

	private List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private HolderAdapter<HashMap<String, String>> mAdapter;

	ProgressDialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext and mInflater are set on every call, before the rootView check, because the
		// adapter's createView inflates rows with mInflater.
		mContext = getActivity();
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// The view is built once; later calls reuse it together with its adapter.
		if (rootView == null) {

			rootView = rootView(R.layout.frag_more, container, false);

			initView();
		}

		// A reused rootView may still sit in the old container, so it is detached before being
		// returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		mListView = (ListView) rootView.findViewById(R.id.lv_found);
		mListView.setOnItemClickListener(this);
		
		createAdapter();
	}

	/** 生成适配器的ViewHolder */
	private void createAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {

			@Override
			public View createView(LayoutInflater inflater, int position,
					HashMap<String, String> entity) {

				// Each row is inflated without a parent, using mInflater rather than the inflater
				// passed in.
				return mInflater.inflate(R.layout.item_found, null);
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void updateView(View view, int position,
					HashMap<String, String> map) {

				ImageView ivCover = (ImageView) view
						.findViewById(R.id.iv_cover);
				TextView tvDes = (TextView) view.findViewById(R.id.text_des);
				TextView tvDate = (TextView) view.findViewById(R.id.text_date);
				ImageView ivMask = (ImageView) view.findViewById(R.id.iv_mask);
				TextView tvOver = (TextView) view
						.findViewById(R.id.tv_activity_over);
				// The image URL is Api.cgimghost with the row's "img" path appended, and
				// Config.slideOptions supplies the display options.
				imageLoader.displayImage(Api.cgimghost + map.get("img"),
						ivCover, Config.slideOptions);
				tvDes.setText(map.get("name"));
				tvDate.setText(map.get("startTime"));
				// Any status other than exactly "进行中", including a missing one, shows both the
				// mask and the ended label.
				if ("进行中".equals(map.get("status"))) {
					ivMask.setVisibility(View.GONE);
					tvOver.setVisibility(View.GONE);
				} else {
					ivMask.setVisibility(View.VISIBLE);
					tvOver.setVisibility(View.VISIBLE);
				}
			}
		};
		mAdapter = new HolderAdapter<HashMap<String, String>>(mInflater,
				creator);
		mListView.setAdapter(mAdapter);
		mAdapter.update(datas);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads on every resume; because parseJson replaces datas rather than
		// appending, repeated loads do not duplicate rows.
		loadingData();
	}

	private void loadingData() {

		new AsyncTaskUtils().request_post(Api.cggetActivityList,
				DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String result) {
						Log.e("Result", result);
						JSONObject obj = Tool.getJsonObject(result);
						// Any msgWhat other than 1 leaves datas unchanged and shows no message;
						// the adapter is still refreshed below.
						if (msgWhat == 1) {
							if (Tool.getString(obj, "code").equals("0")) {
								String data = Tool.getString(obj, "data");
								parseJson(data);

							} else {
								// Code "12007" fails without a toast, while other non-zero codes
								// show the server's "msg".
								if (!Tool.getString(obj, "code")
										.equals("12007")) {
									showToast(Tool.getString(obj, "msg"));
								}

							}
						}

						DebugLog.i("数据集===" + String.valueOf(datas));
						DebugLog.i("数据条数:" + datas.size());
						Log.v("数据集===", "" + String.valueOf(datas));

						mAdapter.update(datas);
					}
				});

	}

	private void parseJson(String json) {
		// Clearing first makes each successful load replace the whole list.
		datas.clear();
		datas.addAll(Tool.getListMapByJsonArrayString(json));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		// No header view is added to this list, so position indexes datas directly.
		HashMap<String, String> map = datas.get(position);
		String action = map.get("action");
		String param = map.get("param");
		// Action "1" opens a web page from "param" and "2" the article detail. Other values, and a
		// missing action, do nothing.
		if ("1".equals(action)) {
			// A non-empty "shareTitle" sends the row to NoticeWebActivity together with its share
			// fields. Without one, ActWebActivity receives "param" as "moreurl" and "detail" as
			// "TGA".
			if (!StringUtils.isEmpty(map.get("shareTitle")))
			{
				Intent intent=new Intent(mContext, NoticeWebActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("url",param);
				// Only a "param" equal to Api.cgluckurl followed by "draw/wheel" also gets a
				// "Type" of "5".
				if (param.equals(Api.cgluckurl+"draw/wheel"))
				{
					bundle.putString("Type", "5");
				}
				
				bundle.putString("shareTitle", map.get("shareTitle"));
				bundle.putString("shareContent", map.get("shareContent"));
				bundle.putString("shareImg", map.get("shareImg"));
				bundle.putString("shareUrl", map.get("shareUrl"));
				intent.putExtras(bundle);
				// This branch starts the activity through mContext directly, while the other
				// branches use BaseFragment's startActivity helper.
				mContext.startActivity(intent);
			}else
			{
				Bundle senddData = new Bundle();
				senddData.putString("moreurl",map.get("param"));
				senddData.putString("TGA",map.get("detail"));
			startActivity(ActWebActivity.class, senddData);}
		} else if ("2".equals(action)) {
			// Action "2" passes the row's "id" as "ID" and "MAIN" as "TAG".
			Bundle bundle = new Bundle();
			bundle.putString("ID", map.get("id"));
			bundle.putString("TAG", "MAIN");
			startActivity(ArticleDetailActivity.class, bundle);
		}

	}

}
