/*
 * Shows a virtual trial project page. Each resume reloads the user's account, the project figures
 * and the investment records, then fills a three-tab layout: an amount ruler, an embedded web
 * detail page and a record list. The invest button checks stored flags in a fixed order: login,
 * custody account, bank card, pay password and a non-empty amount. Only then does it post a
 * virtual tender, and a success dialog reloads everything when closed. The static id set in
 * findView feeds the web URL, the tender and the record requests. The recharge popups share
 * popupWindow, ed_code, tv_get and the TimeCount timer.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetia.adapter.HolderAdapter;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.ConvertUtils;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.MoneyUitl;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.EmptyView;
import com.pelrerex.xsp.cn.view.MySeekBar;
import com.pelrerex.xsp.cn.view.MyTabRow;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 标的详情界面
 *
 */
public class VirtualTenderDetailActivity extends BaseActivity {
	private ImageView userAdminSktop, invest_pop, invest_air_image_append;
	private TabHost tabHost;
	private HolderAdapter<String> jiekuanrenAdapter;
	private HolderAdapter<String> huankuanAdapter;
	private HolderAdapter<String> ziliaoAdapter;
	private HolderAdapter<String> fengkongAdapter;
	private HolderAdapter<HashMap<String, String>> mAdapter;
	private HolderAdapter<String> detailAdapter;
	private HolderAdapter<HashMap<String, String>> bidRecordAdapter;
	/**
	 * Reward and interest-card rows appended by parseJson; onActivityResult shows its size as the
	 * coupon count.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Bank card rows for createAdapter; paserJson replaces its contents on each successful bank
	 * list response.
	 */
	private List<HashMap<String, String>> carddata = new ArrayList<HashMap<String, String>>();
	private ListView lv_banklist, lv_bidrecords;
	private LinearLayout ll_seclect, linear_invest, ll_jiekuanren,
			ll_huankuan, linear_agreement, lineat_root, ll_activity, ll_apr,
			ll_info, ll_fankuan, ll_info_qixi;
	private TextView tv_get, tv_select, tv_mininvestmoney, tv_balance,
			tv_date, use_money, tv_phone_code, tv_info, appendapr,
			tv_surplus_invest, user_height_value, bank_id, min_money,
			project_value, tv_interest_rate, limit_money, tv_colse,pb_value,
			tv_wholeinvest, abbreviation, activity_name, min_date, tv_expected,tv_qixi,tv_interesttype;
	private WebView detailWebView;
	/**
	 * Static, so it outlives this instance; findView sets it from the "ID" extra, and initInfo
	 * falls back to ArticleDetailActivity.id when it is null.
	 */
	public static String id = "";
	/**
	 * Set from the "TAG" extra in findView and also used as the log tag in onStop and
	 * onActivityResult.
	 */
	public static String TAG = "";
	public static String TAGRESULT;
	private EditText ed_money, ed_code, ed_password;
	private TextView invest_money, invest_date, tv_repaymenttype, tv_ap1,
			tv_ap2, tv_ap3, tv_selectmoney, tv_articlename, tv_agreement;
	private MyTabRow row_records, row_description, row_datum, row_information;
	/**
	 * onActivityResult applies a coupon selection only when the request code is REQUEST_CODE and
	 * the result code is RESULT_CODE.
	 */
	private final int RESULT_CODE = 101;
	private final int REQUEST_CODE = 1;
	/**
	 * Holds whichever popup was built last; onPause and onRestart read it to decide whether the
	 * window should be dimmed.
	 */
	private PopupWindow popupWindow;
	private ScrollView ruler, scrollview, ssproject;
	private LinearLayout rulerlayout,xieyi;
	private MySeekBar pb_progressbar;
	private List<HashMap<String, String>> bidRecorddata = new ArrayList<HashMap<String, String>>();
	private String url = "", phonenum;
	private Button btn_invest, btn_recharge;
	private String activityname = "";
	private String add_apr = "0";
	/**
	 * Balance text from the last successful loadingAccount call, shown in the invest label and the
	 * low-balance popup.
	 */
	private String uses_money = "";
	/**
	 * Coupon id and type come from onActivityResult; coupon_type selects which label the coupon
	 * row shows.
	 */
	private String coupon_id = "";
	private String coupon_type = "";
	/**
	 * Set from the "lowest_account" result extra by truncating its float value; it is 0 when the
	 * extra is absent or empty.
	 */
	private int lowest_account = 0;
	private AlertDialog questionDialog=null;
	private AlertDialog cgDialog=null;
	private AlertDialog bankDialog=null;
	private AlertDialog payPasswordDialog=null;
	private AlertDialog investDialog=null;
	/**
	 * These strings hold the raw fields of the last project response, copied in by initInfo.
	 */
	private String virtualOpen="";
	private String isTender="";
	private String borrowId="";
	private String name="";
	private String aprBase="";
	private String interest="";
	private String limitMoney="";
	private String totalMoney="";
	private String leaveMoney="";
	private String leaveTime="";
	private String days="";
	private String times="";
	private String progress="";
	private String status="";
	private String schedule="";
	private String flagMsg="";
	private String borrowItem="";
	private String showFlag="";
	
	/**
	 * The theme is set after super.onCreate and before the layout is inflated, so the layout's
	 * views pick it up. Data loading is left to onResume, which also runs after creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_article);
		initTitle();
		findView();
	}

	/**
	 * The fixed project-detail title is replaced by the project name once initInfo runs.
	 */
	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(getString(R.string.project_detail), "", "", 0, View.GONE);
		btnRight.setVisibility(View.VISIBLE);
		linearLeft.setOnClickListener(this);
		linearRigth.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
	}

	/**
	 * Restores full window opacity while a popup is open, so the dim does not remain when the
	 * activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (popupWindow != null) {
			if (popupWindow.isShowing())
				backgroundAlpha(1f);
		}

	}

	/**
	 * Re-applies the popup dim 500 ms after returning, when a popup was still showing. onPause had
	 * reset the alpha to 1.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						backgroundAlpha(70f);
					}
				}, 500);
			}

		}

	}

	/**
	 * Reloads on every resume, so returning from recharge, custody or agreement screens shows
	 * fresh balance and project state. The ruler is scrolled back to its top 400 ms later.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isInvestPop();
		loadingAccount();
		loadingData();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				scroll();
			}
		}, 400);
	}

	private void scroll() {
		ruler.smoothScrollTo(0, 0);
	}

	/**
	 * The hint image stays hidden once "is_invest_pop" is "1"; the invest_pop click stores that
	 * value.
	 */
	private void isInvestPop() {
		if (fileHelper.getShareProf("is_invest_pop").equals("1")) {
			invest_pop.setVisibility(View.GONE);
		} else {
			invest_pop.setVisibility(View.VISIBLE);
		}
	}

	private void findView() {
		// id must be set before the web URL below is built, because the URL embeds it.
		id = getStringExtra("ID");
		TAG = getStringExtra("TAG");
		ll_seclect = (LinearLayout) findViewById(R.id.ll_select);
		xieyi = (LinearLayout) findViewById(R.id.xieyi);
			xieyi.setVisibility(View.GONE);
		tv_select = (TextView) findViewById(R.id.tv_select);
		ll_seclect.setOnClickListener(this);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// A TabHost that is not hosted by a TabActivity needs setup() before any addTab call.
		tabHost.setup();
		LayoutInflater inflater = LayoutInflater.from(this);
		// The three tab bodies are inflated into the tab content view, and later lookups for their
		// child views go through these roots rather than the activity.
		View tab_estimate = inflater.inflate(R.layout.tab_estimate,
				tabHost.getTabContentView());
		View tab_investdetail = inflater.inflate(R.layout.tab_investdetail,
				tabHost.getTabContentView());
		View tab_project = inflater.inflate(R.layout.tab_projectlayout,
				tabHost.getTabContentView());

		detailWebView = (WebView) tab_project.findViewById(R.id.project_web);
		WebSettings settings = detailWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		// The page is requested with borrow_id set to the static id, isVirtual=1 and
		// source=android.
		detailWebView.loadUrl(Api.cgluckurl+"invest/invest_app?borrow_id="+id+"&isVirtual=1&source=android");
		detailWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		lv_bidrecords = (ListView) tab_investdetail
				.findViewById(R.id.lv_bidrecords);
		view_empty = (EmptyView) tab_investdetail
				.findViewById(R.id.view_empty);
		invest_pop = (ImageView) findViewById(R.id.invest_pop);
		invest_pop.setOnClickListener(this);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		tv_qixi = (TextView) findViewById(R.id.tv_qixi);
		tv_qixi.setOnClickListener(this);
		ViewGroup.LayoutParams para = detailWebView.getLayoutParams();
		int realHeight = getRealHeight();
		// This is the real display height in pixels, or 0 on failure. When it differs from
		// height, the web view loses the difference from 460 dp: 1920 against 1800 gives 460 - 120
		// = 340 dp. Equal values give 420 dp, and a 0 result gives 460 + height dp.
		if (realHeight != height) {
			para.height = ConvertUtils.dip2px(this, 460 - (realHeight - height));
		} else {
			para.height = ConvertUtils.dip2px(this, 420);
		}
		para.width = width;
		detailWebView.setLayoutParams(para);
		// While a finger moves on the web view, the outer scroll view is told not to intercept, so
		// the page scrolls by itself. Up or cancel hands control back, and returning false lets
		// the web view still handle the event.
		detailWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case android.view.MotionEvent.ACTION_UP:
					scrollview.requestDisallowInterceptTouchEvent(false);
					break;

				case android.view.MotionEvent.ACTION_MOVE:
					scrollview.requestDisallowInterceptTouchEvent(true);
					break;

				case android.view.MotionEvent.ACTION_CANCEL:
					scrollview.requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});

		// Any touch on the outer scroll view lets the ruler's parent intercept again, which undoes
		// the ruler's own request below. ruler is assigned just after this, but it is only read
		// once a touch arrives.
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				ruler.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});

		ruler = (ScrollView) tab_estimate.findViewById(R.id.ruler);
		// Every touch on the ruler asks its parent not to intercept, so the amount ruler scrolls
		// on its own inside the page.
		ruler.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

						}
					}, 1000);
					break;

				}
				return false;
			}
		});

		// 构造虚拟尺
		rulerlayout = (LinearLayout) tab_estimate
				.findViewById(R.id.vruler_layout);
		// Delayed by 300 ms because constructRuler reads ruler.getHeight(), which is still 0
		// before the first layout pass.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				constructRuler();
			}
		}, 300);

		linear_invest = (LinearLayout) findViewById(R.id.linear_invest);
		linear_agreement = (LinearLayout) findViewById(R.id.linear_agreement);
		linear_agreement.setOnClickListener(this);
		min_money = (TextView) findViewById(R.id.min_money);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_expected = (TextView) tab_estimate.findViewById(R.id.tv_expected);
		
		btn_invest = (Button) findViewById(R.id.btn_invest);
		btn_invest.setOnClickListener(this);
		ed_money = (EditText) tab_estimate.findViewById(R.id.ed_money);
		tv_articlename = (TextView) findViewById(R.id.tv_articlename);
		tv_interesttype = (TextView) findViewById(R.id.tv_interesttype);
		tv_repaymenttype = (TextView) findViewById(R.id.tv_repaymenttype);
		tv_mininvestmoney = (TextView) findViewById(R.id.tv_mininvestmoney);
		tv_surplus_invest = (TextView) findViewById(R.id.tv_surplus_invest);
		tv_interest_rate = (TextView) findViewById(R.id.tv_interest_rate);
		tv_selectmoney = (TextView) findViewById(R.id.tv_selectmoney);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_wholeinvest = (TextView) tab_estimate.findViewById(R.id.tv_wholeinvest);
		row_records = (MyTabRow) findViewById(R.id.row_records);
		row_description = (MyTabRow) findViewById(R.id.row_description);
		row_datum = (MyTabRow) findViewById(R.id.row_datum);
		row_information = (MyTabRow) findViewById(R.id.row_information);
		row_records.setOnClickListener(this);
		row_description.setOnClickListener(this);
		row_datum.setOnClickListener(this);
		row_information.setOnClickListener(this);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);
		// Starts the buyer count at "0".
		row_records.setContentText(String.format(getString(R.string.people_buy),
				"0"));
		tv_info = (TextView) findViewById(R.id.tv_info);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
		tv_info.setOnClickListener(this);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		lineat_root = (LinearLayout) findViewById(R.id.lineat_root);
		appendapr = (TextView) findViewById(R.id.appendair);
		invest_air_image_append = (ImageView) findViewById(R.id.invest_air_image_append);
		limit_money = (TextView) findViewById(R.id.limit_money);
		invest_date = (TextView) findViewById(R.id.invest_date);
		activity_name = (TextView) findViewById(R.id.activity_name);
		pb_progressbar = (MySeekBar) findViewById(R.id.pb_progressbar);
		pb_value = (TextView) findViewById(R.id.pb_value);
		// All three tab indicators come from one item layout, and only their label differs.
		View estimateTab = inflater.inflate(R.layout.invrest_tabwidget_item, null);
		TextView estimateLabel = (TextView) estimateTab.findViewById(R.id.tab_tag);
		estimateLabel.setText("收益预估");
		estimateLabel.setTextColor(getResources().getColor(
				R.color.black_xxl));

		View detailTab = inflater.inflate(R.layout.invrest_tabwidget_item, null);
		TextView detailLabel = (TextView) detailTab.findViewById(R.id.tab_tag);
		detailLabel.setText("项目详情");
		detailLabel.setTextColor(getResources().getColor(
				R.color.black_xxl));

		View recordsTab = inflater.inflate(R.layout.invrest_tabwidget_item, null);
		TextView recordsLabel = (TextView) recordsTab.findViewById(R.id.tab_tag);
		recordsLabel.setText("投资记录");
		recordsLabel.setTextColor(getResources().getColor(
				R.color.black_xxl));
		ll_apr = (LinearLayout) findViewById(R.id.ll_apr);
		ll_fankuan = (LinearLayout) findViewById(R.id.ll_fankuan);
		ll_info_qixi = (LinearLayout) findViewById(R.id.ll_info_qixi);

		ll_huankuan = (LinearLayout) findViewById(R.id.ll_huankuan);

		ll_jiekuanren = (LinearLayout) findViewById(R.id.ll_jiekuanren);

		// The tags tab01 to tab03 are the values tabChangedListener compares against.
		tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(estimateTab)
				.setContent(R.id.linearLayout2));
		tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(detailTab)
				.setContent(R.id.linearLayout4));
		tabHost.addTab(tabHost.newTabSpec("tab03").setIndicator(recordsTab)
				.setContent(R.id.linearLayout3));
		// The first tab is styled directly through updateTab, because the change listener is only
		// attached afterwards.
		tabHost.setCurrentTab(0);
		updateTab(tabHost);
		tabHost.setOnTabChangedListener(new tabChangedListener());
		// A logged-out user sees no coupon amount text.
		if(!fileHelper.getShareProf("islogin").equals("true")){
			tv_selectmoney.setText("");
		}
		
	}

	/**
	 * Reads the full display height in pixels, including system bars, through getRealMetrics
	 * looked up by reflection. Any exception is printed and 0 is returned.
	 */
	private int getRealHeight() {
		int realHeight = 0;
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();

		@SuppressWarnings("rawtypes")
		Class c;
		try {
			c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			realHeight = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return realHeight;
	}

	/**
	 * 构造虚拟尺
	 */
	private void constructRuler() {
		// The blank spacers at the top and bottom are each half the ruler's height. This lets the
		// first and last marks scroll to the middle of the ruler.
		int rulerHeight = ruler.getHeight();
		View topview = LayoutInflater.from(VirtualTenderDetailActivity.this).inflate(
				R.layout.blankvrulerunit, null);
		topview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, rulerHeight / 2));
		rulerlayout.addView(topview);
		// This adds 100 marks, each 100 px tall, labelled in steps of 5000. For example, i = 3
		// gives "15000" and the last mark reads "495000".
		for (int i = 0; i < 100; i++) {
			View view = LayoutInflater.from(VirtualTenderDetailActivity.this).inflate(
					R.layout.vrulerunit, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 100));
			TextView tv = (TextView) view.findViewById(R.id.vrulerunit);
			tv.setText(String.valueOf(i * 5000));
			rulerlayout.addView(view);
		}
		View bottomview = LayoutInflater.from(VirtualTenderDetailActivity.this)
				.inflate(R.layout.blankvrulerunit, null);
		bottomview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, rulerHeight / 2));
		rulerlayout.addView(bottomview);
	}

	/**
	 * 更新Tab状态
	 * 
	 * @param tabHost
	 */
	private void updateTab(TabHost tabHost) {

		// The selected tab gets blue text and a visible indicator; all others get black text with
		// the indicator gone.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_tag);
			View status = tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_tag_status);
			// Every label gets the same serif normal typeface before the color is chosen.
			tv.setTypeface(Typeface.SERIF, Typeface.NORMAL);

			if (tabHost.getCurrentTab() == i) {// 选中
				tv.setTextColor(this.getResources().getColorStateList(
						R.color.blue));
				status.setVisibility(View.VISIBLE);
			} else {// 不选中
				tv.setTextColor(this.getResources().getColorStateList(
						R.color.black));
				status.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Two independent requests: project figures through loadingArticle and the record list through
	 * trade_log.
	 */
	private void loadingData() {
		loadingArticle();
		trade_log();
	}

	/**
	 * Appends both lists without clearing data first, so repeated calls accumulate rows.
	 */
	private void parseJson(String result) {
		data.addAll(Tool.getListMapByJsonArrayString(Tool.getString(result, "reward_list")));
		data.addAll(Tool.getListMapByJsonArrayString(Tool.getString(result, "interestcards")));
	}

	/**
	 * Tabs 02 and 03 hide the coupon, rate, return and activity rows along with the interest-start
	 * info. Tab 01 shows them again, and the activity row only when activityname is non-empty.
	 */
	private class tabChangedListener implements TabHost.OnTabChangeListener {
		@Override
		public void onTabChanged(String tabId) {
			tabHost.setCurrentTabByTag(tabId);
		
			if (tabId.equals("tab02") || tabId.equals("tab03")) {
				if (ll_info_qixi.getVisibility() == View.VISIBLE) {
					ll_info_qixi.setVisibility(View.GONE);
					
				
				}
				ll_seclect.setVisibility(View.GONE);
				ll_apr.setVisibility(View.GONE);
				ll_fankuan.setVisibility(View.GONE);
				ll_activity.setVisibility(View.GONE);
			} else {
				ll_seclect.setVisibility(View.VISIBLE);
				ll_apr.setVisibility(View.VISIBLE);
				ll_fankuan.setVisibility(View.VISIBLE);
				if (activityname.equals("")) {
					ll_activity.setVisibility(View.GONE);
				} else {
					ll_activity.setVisibility(View.VISIBLE);
				}
			}
			updateTab(tabHost);
		}
	}

	/**
	 * The runnable scrolls the page to y = 400. It is posted 200 ms after the info panel toggles,
	 * so the scroll happens after the visibility change has been laid out.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Drawable img;
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				scrollview.scrollTo(0, 400);
			}
		};
		switch (v.getId()) {
		case R.id.linear_title_left:
			this.finish();
			break;
				
		case R.id.tv_info:
			// Toggles the info panel and swaps the arrow. setBounds is needed because
			// setCompoundDrawables draws with the bounds the drawable already has.
			if (ll_info.getVisibility() == View.VISIBLE) {
				img = VirtualTenderDetailActivity.this.getResources().getDrawable(
						R.drawable.i_ico_arrow_up1);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				tv_info.setCompoundDrawables(null, null, img, null);
				ll_info.setVisibility(View.GONE);
				handler = new Handler();
				handler.postDelayed(runnable, 200);
			} else {
				ll_info.setVisibility(View.VISIBLE);
				img = VirtualTenderDetailActivity.this.getResources().getDrawable(
						R.drawable.i_ico_arrow_down1);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				tv_info.setCompoundDrawables(null, null, img, null);
				handler = new Handler();
				handler.postDelayed(runnable, 200);
			}
			break;

		// The checks run in a fixed order and the first failing one decides the outcome: not
		// logged in opens PreLoginActivity. Otherwise a missing custody account, bank card or pay
		// password opens its dialog. Only when all three flags are "1" and ed_money is non-empty
		// is the tender sent.
		case R.id.btn_invest:
				if(!fileHelper.getShareProf("islogin").equals("true")){
					startActivity(PreLoginActivity.class, false);
				}else{
					if(!fileHelper.getShareProf("userStatus").equals("1")){
						// 如果未开通存管 去开通
						showCgDialog();
					}else if(!fileHelper.getShareProf("bankStatus").equals("1")){//判断银行卡信息
						showBankDialog();
					}else if(!fileHelper.getShareProf("payPasswordStatus").equals("1")){//判断是否设置支付密码
						showPayPassword();
					}
					else{
						// initInfo fills ed_money with the rounded minimum and disables it, so it
						// is normally non-empty once the project has loaded.
						if(!ed_money.getText().toString().equals("")&&ed_money.getText().toString()!=null){
							showPopupWindow(v);
						}else{
							Toast.makeText(VirtualTenderDetailActivity.this,"请先输入投资金额",Toast.LENGTH_SHORT).show();
						}
					}
			}
			break;
		case R.id.invest_pop:
			// Stores the flag that isInvestPop checks, so the hint stays hidden on later resumes.
			fileHelper.putString("is_invest_pop", "1");
			invest_pop.setVisibility(View.GONE);
			break;
	
		case R.id.ll_activity:
			// Opens MoreWebActivity with url under "moreurl" and "detail" under "TGA".
			Intent intent_more = new Intent();
			intent_more.setClass(VirtualTenderDetailActivity.this, MoreWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("moreurl", url);
			bundle.putString("TGA", "detail");
			intent_more.putExtras(bundle);
			startActivity(intent_more);
			break;
		
		case R.id.tv_agreement:
			// Logged-in users get InvestLoanAgreementActivity and others get
			// LoanAgreementActivity, both with the project id under "ID".
			if(fileHelper.getShareProf("islogin").equals("true")){

				startActivity("ID", id, InvestLoanAgreementActivity.class, false);
			}else{
				startActivity("ID", id, LoanAgreementActivity.class, false);
			}
			
			break;
		}

	}
	
	/**
	 * The dialog is shown before its window is sized and given a custom layout, because getWindow
	 * attributes and content are applied to the shown dialog. The layout's btn_invest is looked up
	 * through the dialog window, so it does not resolve to the activity's button.
	 */
	private void showBankDialog() {
		bankDialog = new AlertDialog.Builder(VirtualTenderDetailActivity.this).create();
		bankDialog.show();
        Window window = bankDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width =WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度
        window.setAttributes(lp);
        bankDialog.getWindow().setContentView(R.layout.bank_dialog_view);
        //设置布局文件
        Button colse=(Button) bankDialog.getWindow().findViewById(R.id.colse);
        colse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bankDialog.dismiss();
			}
		});
        Button btn_goCg=(Button) bankDialog.getWindow().findViewById(R.id.btn_invest);
        btn_goCg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both the bank-card and the custody dialogs send the user to
				// CustodyOfFundsActivity with TAG "bank".
				startActivity("TAG","bank", CustodyOfFundsActivity.class, false);
				bankDialog.dismiss();
			}
		});
	
	}
	
	/**
	 * Follows the same show, size and set-content pattern as showBankDialog; its action opens
	 * SettingPaypwdActivity.
	 */
	private void showPayPassword() {
				payPasswordDialog = new AlertDialog.Builder(VirtualTenderDetailActivity.this).create();
				payPasswordDialog.show();
		        Window window = payPasswordDialog.getWindow();
		        WindowManager.LayoutParams lp = window.getAttributes();
		        lp.width =WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
		        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度
		        window.setAttributes(lp);
		        payPasswordDialog.getWindow().setContentView(R.layout.paypassword_dialog_view);
		        //设置布局文件
		        Button colse=(Button) payPasswordDialog.getWindow().findViewById(R.id.colse);
		        colse.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						payPasswordDialog.dismiss();
					}
				});
		        Button btn_goCg=(Button) payPasswordDialog.getWindow().findViewById(R.id.btn_invest);
		        btn_goCg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(SettingPaypwdActivity.class, null);
						payPasswordDialog.dismiss();
					}
				});
		
	}

	/**
	 * 显示托管弹层
	 */
	private void showCgDialog() {
		// The custody dialog adds an info link to AboutCGActivity beside the close and
		// open-account buttons.
		cgDialog = new AlertDialog.Builder(VirtualTenderDetailActivity.this).create();
		cgDialog.show();
        Window window = cgDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width =WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度
        window.setAttributes(lp);
        cgDialog.getWindow().setContentView(R.layout.cg_dialog_view);
        //设置布局文件
        Button colse=(Button) cgDialog.getWindow().findViewById(R.id.colse);
        colse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cgDialog.dismiss();
			}
		});
        TextView tv_infomation = (TextView)cgDialog.getWindow().findViewById(R.id.text_infomation);
         tv_infomation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(AboutCGActivity.class, null);
				cgDialog.dismiss();
				
			}
		});
        Button btn_goCg=(Button) cgDialog.getWindow().findViewById(R.id.btn_invest);
        btn_goCg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity("TAG","bank", CustodyOfFundsActivity.class, false);
				cgDialog.dismiss();
			}
		});
	
	}
	
	/**
	 * 显示成功投资弹层
	 */
	private void showInvestDialog() {
		// Shown after a successful tender. Closing it reloads the account and project data, which
		// refreshes the balance, progress and invest button state.
		investDialog = new AlertDialog.Builder(VirtualTenderDetailActivity.this).create();
		investDialog.show();
        Window window = investDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width =WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度
        window.setAttributes(lp);
        investDialog.getWindow().setContentView(R.layout.invest_dialog_view);
        //设置布局文件
        Button colse=(Button) investDialog.getWindow().findViewById(R.id.colse);
        colse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingAccount();
				loadingData();
				investDialog.dismiss();
			}
		});
	}
	
	
	

	/**
	 * 直接发起投资
	 * 
	 * @param v
	 */
	private void showPopupWindow(View v) {
		// Sends the tender request directly; no popup is built here.
		invest();
		
	}
	
	/**
	 * Builds the pay-password popup with the amount from ed_money. Its link opens
	 * SettingPaypwdActivity with TAG "NVEST", and its confirm button calls invest.
	 */
	private void showPay(View v) {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.invest_pop_window, null);
		popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOnDismissListener(new poponDismissListener());
		
		invest_money = (TextView) contentView.findViewById(R.id.investmoney);
		invest_money.setText(ed_money.getText().toString());
		ed_password = (EditText) contentView.findViewById(R.id.ed_paypwd);
		tv_colse = (TextView) contentView.findViewById(R.id.tv_colse);
		TextView rw_password = (TextView) contentView.findViewById(R.id.rw_password);
		
		//设置支付密码
		if(!fileHelper.getShareProf("paypassword").equals("1")){
			rw_password.setText("设置支付密码");
		}else{
			rw_password.setText("忘记支付密码");
		}
		
		popupWindow.setOnDismissListener(new poponDismissListener());
		rw_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity("TAG","NVEST" ,SettingPaypwdActivity.class, false);
				
			}
		});
		tv_colse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing also stops the SMS countdown, if one was started, and restores window
				// opacity.
				popupWindow.dismiss();
				if(time != null){
					time.cancel();
				}
				backgroundAlpha(1f);
			}

		});
		btn_recharge = (Button) contentView.findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
    			invest();
			}
		});
		// The window is dimmed before the popup appears; poponDismissListener restores it on any
		// dismissal.
		backgroundAlpha(70f);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}
	
	/**
	 * Builds the low-balance popup. Its Recharge button dismisses it and opens showSurePay
	 * anchored to the same view, which is why v is final.
	 */
	private void showSelect(final View v) {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.invest_pay_pop_window, null);
		popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOnDismissListener(new poponDismissListener());
		backgroundAlpha(70f);
		
		invest_money = (TextView) contentView.findViewById(R.id.investmoney);
		invest_money.setText(ed_money.getText().toString());
		tv_colse = (TextView) contentView.findViewById(R.id.tv_colse);
		tv_colse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				backgroundAlpha(1f);
			}

		});
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		
		use_money = (TextView) contentView.findViewById(R.id.use_money);
		TextView texttitile = (TextView) contentView.findViewById(R.id.texttitile);
		// uses_money is the balance string from the last loadingAccount, for example
		// "账户余额12.50(不足)".
		use_money.setText("账户余额"+uses_money+"(不足)");
		texttitile.setText("账户余额不足");
		
		Button Recharge = (Button) contentView.findViewById(R.id.Recharge);
		Recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				showSurePay(v);
			}
		});

	}
	
	/**
	 * Builds the recharge confirmation popup from stored card data. The phone hint appears only
	 * when a bank phone is stored, and its buttons call pay and getVerificationCode.
	 */
	private void showSurePay(View v) {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.invest_pop_sure_pay, null);
		popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
		invest_money = (TextView) contentView.findViewById(R.id.investmoney);
		bank_id = (TextView) contentView.findViewById(R.id.bank_id);
		ed_code = (EditText) contentView.findViewById(R.id.ed_code);
		EditText text = (EditText) contentView.findViewById(R.id.ed_phone);
		TextView title = (TextView) contentView.findViewById(R.id.title);
		title.setText("充值确认");
		String bankCard = fileHelper.getShareProf("bankCard");
		phonenum = fileHelper.getShareProf("bankPhone");
		tv_phone_code = (EditText) contentView.findViewById(R.id.tv_phone_code);
		if (!phonenum.equals("")) {
			tv_phone_code.setText("验证码将发送至银行预留手机号" + Utils.hintPhonenum(phonenum));
		}
		ImageView tv_colse = (ImageView) contentView.findViewById(R.id.tv_colse);
		tv_colse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if(time != null){
					time.cancel();
				}
				backgroundAlpha(1f);
			}

		});

		// The stored card number must have at least four characters; otherwise substring throws
		// StringIndexOutOfBoundsException. "6222021234" gives the tail "1234".
		String cardTail = bankCard.substring(bankCard.length() - 4, bankCard.length());
		bank_id.setText("正在使用" + fileHelper.getShareProf("bank") + "(尾号" + cardTail
				+ ")充值");
		invest_money.setText("￥" + ed_money.getText().toString());
		// This popup's button is stored in tv_get because TimeCount and getVerificationCode update
		// that field.
		tv_get = (Button) contentView.findViewById(R.id.tv_get);
		Button btn_recharge = (Button) contentView.findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(popupWindow);

			}
		});

		tv_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerificationCode();

			}
		});
		
		backgroundAlpha(70f);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// The dismiss listener is attached after showing, and it restores opacity however the
		// popup closes.
		popupWindow.setOnDismissListener(new poponDismissListener());

	}



	/**
	 * Checks that a code was entered before checking the phone field. The stored bank phone is
	 * sent when present; otherwise the field text is sent, along with ed_money and the code. On
	 * code "0" the popup closes, the countdown set by a successful getVerificationCode stops, and
	 * the balance is reloaded.
	 */
	private void pay(final PopupWindow pop) {
		if (ed_code.getText().toString() == null
				|| ed_code.getText().toString().equals("")) {
			showToast("请输入验证码");
		} else if (tv_phone_code.getText().toString() == null
				|| tv_phone_code.getText().toString().equals("")) {
			showToast("请输入手机号");
		}else {
			showProgress("充值中请稍等");
			Map<String, String> map = new HashMap<String, String>();
			if (!phonenum.equals("")) {
				map.put("phone", phonenum);
			}else{
				map.put("phone", tv_phone_code.getText().toString());
			}
			map.put("money", ed_money.getText().toString());
			map.put("code", ed_code.getText().toString());
			// Parameters go through TreeMapUtil.getMapString and then DesignTools.design before
			// posting, the same sequence every request here uses.
			String params = TreeMapUtil.getMapString(map);
			new AsyncTaskUtils().request_post(Api.cgrecharge,
					DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {

						@Override
						public void callBack(int msgWhat, String api,
								String result) {
							JSONObject object = Tool.getJsonObject(result);
							closeProgress();
							if (msgWhat == 1) {
								if (Tool.getString(object, "code").equals("0")) {
									String data = Tool.getString(object,
											"data");
									pop.dismiss();
									backgroundAlpha(1f);
									time.cancel();
									showToast("充值成功");
									loadingAccount();
								} else {
									showToast(Tool.getString(object, "msg"));
								}
							} else {
								Http_Status_Tips
										.ShowHttpStatusTips(msgWhat,
												getBaseContext());
							}
						}

					});
		}

	}

	private TimeCount time;

	/**
	 * 获取充值码
	 */
	private void getVerificationCode() {
		// The button shows a sending state and is disabled before the request. Code "0" starts a
		// 60 s countdown that ticks every second. Code "11000" and every other failure code both
		// show the message, restore the button and cancel any running countdown.
		tv_get.setText("发送中...");
		tv_get.setEnabled(false);
		Map<String, String> map = new HashMap<String, String>();
		if (!phonenum.equals("")) {
			map.put("phone", phonenum);
		}else{
			map.put("phone", tv_phone_code.getText().toString());
		}
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(
				Api.cggetRechargeCode, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						closeProgress();
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("0")) {
								String data = Tool.getString(object, "data");
								showToast("短信发送成功");
								time = new TimeCount(60000, 1000);
								time.start();
							} else if (Tool.getString(object, "code").equals(
									"11000")) {
								showToast(Tool.getString(object, "msg"));
								tv_get.setText("点击获取");
								tv_get.setEnabled(true);
								if (time != null) {
									time.cancel();
								}
							} else {
								showToast(Tool.getString(object, "msg"));
								tv_get.setText("点击获取");
								tv_get.setEnabled(true);
								if (time != null) {
									time.cancel();
								}

							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}

				});
	}

	/**
	 * Drives the SMS resend button. Each tick keeps it disabled and shows the remaining whole
	 * seconds, and the finish re-enables it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_get.setText(R.string.send_again);
			tv_get.setEnabled(true);
		}

		/**
		 * Whole seconds come from integer division, so 45300 ms shows 45.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_get.setEnabled(false);
			tv_get.setText(String.format(
					VirtualTenderDetailActivity.this.getString(R.string._send_again),
					millisUntilFinished / 1000));
		}
	}

	/**
	 * Treats the input as Unix seconds, multiplying by 1000 for milliseconds, and formats it in
	 * the device time zone with two spaces before the time. A non-numeric string makes
	 * Long.parseLong throw NumberFormatException. In a UTC zone, "86400" gives "70/01/02  00:00".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String UnixConvertToTime(String time) {
		long times = Long.parseLong(time) * 1000;
		SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd  HH:mm");
		Date date = new Date(times);
		return df.format(date);
	}

	private EmptyView view_empty;

	/**
	 * 投资
	 */
	private void invest() {
		// Posts only borrowId. The callback disables the invest button on every response before
		// reading it. Code "0" opens the success dialog; otherwise the server message is toasted
		// when non-empty. initInfo enables the button again when isTender is not "0".
		Map<String, String> map = new HashMap<String, String>();
		map.put("borrowId", id);
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cgvirtualTender,
				DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						btn_invest.setEnabled(false);
						JSONObject object = Tool.getJsonObject(result);
						String data = Tool.getString(object, "data");
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("0")) {
							
								showInvestDialog();
							}else{
							
								if (Tool.getString(object, "msg").length() > 0) {
									Toast.makeText(
											VirtualTenderDetailActivity.this,
											Tool.getString(object, "msg"),
											Toast.LENGTH_SHORT).show();
								}
							}

						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}
				});
	}

	/**
	 * 加载账户信息
	 */
	private void loadingAccount() {
		// On code "0", copies profile, bank and status fields into fileHelper and refreshes the
		// balance label. Any other code is ignored without a message.
		new AsyncTaskUtils().request_post(Api.cggetUserInfo, DesignTools.design(),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("0")) {
								String data = Tool.getString(object, "data");
							
								fileHelper.putString("realname", Tool.getString(data, "name"));
								fileHelper.putShareProf("phone", Tool.getString(data, "phone"));
								fileHelper.putString("bankImg", Tool.getString(data, "bankImg"));
								fileHelper.putString("idCard", Tool.getString(data, "idCard"));
								fileHelper.putString("bankPhone", Tool.getString(data, "bankPhone"));
								fileHelper.putString("bankCard", Tool.getString(data, "bankCard"));
								fileHelper.putString("bank", Tool.getString(data, "bank"));
								fileHelper.putString("jxBank", Tool.getString(data, "jxBank"));
								fileHelper.putString("jxCard", Tool.getString(data, "jxCard"));
								fileHelper.putString("bankStatus", Tool.getString(data, "bankStatus"));
								fileHelper.putString("userStatus", Tool.getString(data, "userStatus"));
								fileHelper.putString("bankCodeStatus", Tool.getString(data, "bankCodeStatus"));
								fileHelper.putString("cashFee", Tool.getString(data, "cashFee"));
								fileHelper.putString("cashFreeNum", Tool.getString(data, "cashFreeNum"));
								fileHelper.putString("balanceMoney", Tool.getString(data, "balanceMoney"));
								fileHelper.putString("payPasswordStatus", Tool.getString(data, "payPasswordStatus"));
								fileHelper.putShareProf("perLimit", Tool.getString(data, "perLimit"));
								fileHelper.putShareProf("dayLimit", Tool.getString(data, "dayLimit"));
								fileHelper.putShareProf("bankDetail", Tool.getString(data, "bankDetail"));
								fileHelper.putShareProf("shareTime", Tool.getString(data, "shareTime"));
								// The invest label reads, for example, "我要投资(余额100.00元)" when the
								// balance string is "100.00".
								uses_money = Tool.getFloatString(data, "balanceMoney");
								tv_wholeinvest.setText("我要投资(余额"+uses_money+"元)");
							}

						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									mContext);
						}
					}
				});
	}

	/**
	 * 加载银行账户信息
	 */
	private void loadingAccountBankData() {
		// This endpoint treats "10000" as success, unlike the "0" checked by the other requests
		// here.
		new AsyncTaskUtils().request_post(Api.api_account_bank_list_new,
				DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("10000")) {
								String data = Tool.getString(object, "data");
								paserJson(data);
							} else {
								Toast.makeText(VirtualTenderDetailActivity.this,
										Tool.getString(object, "msg"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}

				});
	}

	/**
	 * Replaces the card rows instead of appending, then rebuilds the list adapter.
	 */
	private void paserJson(String json) {
		carddata.clear();
		carddata.addAll(Tool.getListMapByJsonArrayString(json));
		createAdapter();
	}

	/**
	 * 1f is full opacity and restores the window; the popups pass 70f when they open.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Only rows whose "is_default" is "1" are filled in; the others keep their inflated layout
	 * unchanged. The logo path has backslashes turned into slashes and is loaded from Api.imghost.
	 */
	private void createAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			@Override
			public View createView(LayoutInflater inflater, int position,
					HashMap<String, String> item) {
				return LayoutInflater.from(getBaseContext()).inflate(
						R.layout.pay_stats_list_item, null);
			}

			@Override
			public void updateView(View view, int position,
					HashMap<String, String> item) {
				if (item.get("is_default").equals("1")) {
					ImageView iv_logo = (ImageView) view
							.findViewById(R.id.iv_logo);
					TextView tvName = (TextView) view
							.findViewById(R.id.tv_content);
					TextView tvSelect = (TextView) view
							.findViewById(R.id.tv_select);
					String logo = item.get("logo_yd").replaceAll("\\\\", "/");
					imageLoader.displayImage(
							Api.imghost + logo, iv_logo, Config.options);
					String account = item.get("account");
					String cardTail = account.substring(account.length() - 4,
							account.length());
					tvName.setText(item.get("bankname") + "(尾号" + cardTail
							+ ")");
				}

			}

		};
		mAdapter = new HolderAdapter<HashMap<String, String>>(
				getLayoutInflater(), creator);
		lv_banklist.setAdapter(mAdapter);
		mAdapter.update(carddata);
	}

	/**
	 * 加载项目基本信息
	 */
	private void loadingArticle() {
		// The interest-type text is fixed before the request. The request carries no id, and
		// initInfo runs only on code "0".
		showProgress("数据加载中");
		tv_interesttype.setText("T(满标日)+0");
		new AsyncTaskUtils().request_post(Api.cggetVirtualBorrow,
				DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
				
						closeProgress();
						JSONObject object = Tool.getJsonObject(result);
						DebugLog.i(api + ":" + result);
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("0")) {
								String data = Tool.getString(object, "data");
								initInfo(data);
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}
				});
	}

	/**
	 * Copies the response fields and fills the page. The amount field is fixed to limitMoney
	 * rounded half up and disabled, so the user cannot change it. limitMoney, leaveMoney, aprBase
	 * and progress must parse as numbers, or the BigDecimal or Float parsing throws.
	 */
	private void initInfo(String data) {
		name =  Tool.getString(data, "name");
		virtualOpen =  Tool.getString(data, "virtualOpen");
		isTender =  Tool.getString(data, "isTender");
		borrowId =  Tool.getString(data, "borrowId");
		aprBase =  Tool.getString(data, "aprBase");
		limitMoney =  Tool.getString(data, "limitMoney");
		interest =  Tool.getString(data, "interest");
		totalMoney =  Tool.getString(data, "totalMoney");
		leaveMoney =  Tool.getString(data, "leaveMoney");
		leaveTime =  Tool.getString(data, "leaveTime");
		days =  Tool.getString(data, "days");
		times =  Tool.getString(data, "time");
		progress =  Tool.getString(data, "progress");
		status =  Tool.getString(data, "status");
		schedule =  Tool.getString(data, "schedule");
		flagMsg =  Tool.getString(data, "flagMsg");
		borrowItem =  Tool.getString(data, "borrowItem");
		showFlag =  Tool.getString(data, "showFlag");
		
	
		limit_money.setText(limitMoney + "元");
		setCurrentTitle(name, "", "", 0,
				View.GONE);
		tv_select.setText("此项目暂不支持使用卡券");
		// setScale(0, ROUND_HALF_UP) turns "100.50" into "101" and "99.4" into "99".
		String invest_minimum =  "" + new BigDecimal(limitMoney).setScale(0, BigDecimal.ROUND_HALF_UP);
		ed_money.setText(invest_minimum);
		ed_money.setEnabled(false);
		tv_expected.setText(interest);
		String roundedLeaveMoney = "" + new BigDecimal(leaveMoney).setScale(0, BigDecimal.ROUND_HALF_UP);
		if(id==null){
			id = ArticleDetailActivity.id;
		}
		
		// isTender "0" disables the button with the trial-project text; any other value enables
		// it.
		if(isTender.equals("0")){
			btn_invest.setEnabled(false);
			btn_invest.setText("此项目为新手体验标");
		}else{
			btn_invest.setEnabled(true);
		}
		tv_repaymenttype.setText("到期一次还本付息");
		// The ".00" pattern keeps two decimals but drops a leading zero: 8.5 gives "8.50" and 0.5
		// gives ".50".
		DecimalFormat decimalFormat = new DecimalFormat(".00");//小数不足两位时以0补足
		invest_air_image_append.setVisibility(View.GONE);
		appendapr.setVisibility(View.GONE);
		String aprBaseText = Tool.getString(data, "aprBase");
		String stringapr = decimalFormat.format(Float.parseFloat(Tool.getString(data, "aprBase")));//format 返回的是字符串
		tv_surplus_invest.setText(stringapr);
		tv_interest_rate.setText( "融资金额：" +  MoneyUitl.getAllMoney(totalMoney) + "元");
		tv_date.setText(days + times);
		invest_date.setText(schedule);
		min_money.setText("剩余可投：" + MoneyUitl.getAllMoney(leaveMoney) + "元");
		if (activityname.equals("")) {
			ll_activity.setVisibility(View.GONE);
		}
		ll_activity.setOnClickListener(this);
		activity_name.setText(activityname);
		// The percentage is truncated, not rounded: "0.456" becomes 45.6, its text is cut at the
		// last point and 45 is shown. Float.toString always contains a point, so idx is never -1.
		String percentText = "" + (Float.parseFloat(progress) * 100);
		int idx = percentText.lastIndexOf(".");
		String strNum = percentText.substring(0, idx);
		int percent = Integer.valueOf(strNum);
		pb_progressbar.setProgress(percent);
		pb_value.setText(percent + "%");
	}

	private void trade_log() {
		// Records are cleared before the request so a reload replaces rather than appends. On code
		// "0" the rows are added and the adapter is rebuilt; otherwise the message is toasted.
		bidRecorddata.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "10");
		map.put("borrowId", id);
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetVirtualTenderList,
				DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("0")) {
								String data = Tool.getString(object, "data");
								bidRecorddata.addAll(Tool
										.getListMapByJsonArrayString(data));
								createBidRecordAdapter();
							} else {
								Toast.makeText(VirtualTenderDetailActivity.this,
										Tool.getString(object, "msg"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}
				});
	}

	/**
	 * Each record row shows the phone, the addtime seconds formatted by UnixConvertToTime, and the
	 * money. The empty view is attached only when the list has no rows at build time.
	 */
	private void createBidRecordAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			@Override
			public View createView(LayoutInflater inflater, int position,
					HashMap<String, String> item) {
				return LayoutInflater.from(getBaseContext()).inflate(
						R.layout.item_bid_records, null);
			}

			@Override
			public void updateView(View view, int position,
					HashMap<String, String> item) {
				TextView tv_phonenum = (TextView) view
						.findViewById(R.id.tv_phonenum);
				TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				TextView tv_investmoney = (TextView) view
						.findViewById(R.id.tv_investmoney);
				tv_phonenum.setText(item.get("phone"));
				tv_date.setText(UnixConvertToTime(item.get("addtime")));
				tv_investmoney.setText(item.get("money"));
			}
		};

		bidRecordAdapter = new HolderAdapter<HashMap<String, String>>(
				getLayoutInflater(), creator);
		lv_bidrecords.setAdapter(bidRecordAdapter);
		if (bidRecorddata.size() == 0) {
			lv_bidrecords.setEmptyView(view_empty);
		}
		bidRecordAdapter.update(bidRecorddata);
	}

	/**
	 * Handles the coupon picker result. Empty amount, type and id mean the selection was cleared
	 * and the coupon count is shown. "reward" and "interestcard" show the amount with their own
	 * label and mark the coupon used.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResultrequestCode" + requestCode + "\n resultCode="
				+ resultCode);
		switch (requestCode) {
		// Any other request or result code is ignored.
		case REQUEST_CODE:
			if (resultCode == RESULT_CODE) {
				String result = data.getStringExtra("jine");
				coupon_type = data.getStringExtra("card_type");
				coupon_id = data.getStringExtra("id");
				if (result != null && result.equals("") && coupon_type.equals("") && coupon_id.equals("")) {
					tv_select.setText("");
					tv_selectmoney.setText(this.data.size() + "张卡券");
				}

				// The lowest amount is truncated after parsing, so "99.9" becomes 99.
				if(data.getStringExtra("lowest_account")!=null&&!data.getStringExtra("lowest_account").equals("")){
					lowest_account = (int) Float.parseFloat(data.getStringExtra("lowest_account"));
				}else{
					lowest_account = 0;
				}
			
				if (coupon_type.equals("reward")) {
					tv_select.setText(Html.fromHtml("<font color='#ff5971'>" + result + "红包 </font>"));
					tv_selectmoney.setText("已使用");
				}
				if (coupon_type.equals("interestcard")) {
					tv_select.setText(Html.fromHtml("<font color='#ff5971'>" + result + "加息卡</font>"));
					tv_selectmoney.setText("已使用");
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * popwindow消失监听
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		/**
		 * Runs on every dismissal, including touches outside and the back key, so the dim never
		 * outlives its popup.
		 */
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);

		}

	}
	
	/**
	 * No message codes are handled here, so every message passes to the base class.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
	
		}
		return super.handleMessage(msg);
	}
}
