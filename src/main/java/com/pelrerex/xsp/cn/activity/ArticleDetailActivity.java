/*
 * Shows one loan project's detail screen and routes the user toward investing in it. onResume
 * fetches the account, then loadingData fires three posts for the project, its detail and its bid
 * records; their callbacks fill the header views, the rate and progress display and the bid-record
 * list, and the static id taken from the launching intent keys the project requests. A TabHost
 * switches between a project web page, a safety web page and the record list, hiding the date,
 * rate and activity rows outside the first tab. The invest button checks cached login, risk,
 * account, activation, bank-card and pay-password flags in turn and either opens the dialog for
 * the first unmet step or starts InvestACommitActivity. Other helpers compute expected earnings
 * from the entered amount, split a payment between balance and bank, and run SMS-code recharge
 * requests.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetia.adapter.HolderAdapter;
import com.quavetia.utils.DateUtil;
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
import com.pelrerex.xsp.cn.utils.MoneyUitl;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.EmptyView;
import com.pelrerex.xsp.cn.view.MyTabRow;
import com.pelrerex.xsp.cn.view.NumberProgressBar;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ArticleDetailActivity extends BaseActivity {

	public static String TAGRESULT;
	/**
	 * Static, so it is shared by every instance of this activity: opening a second detail screen
	 * overwrites the borrow id that the first one sends with its requests and its invest intent.
	 */
	public static String id = "";
	/**
	 * Static like id and filled from the TAG extra in findView; it is also the log tag used in
	 * onStop.
	 */
	public static String TAG = "";
	private LinearLayout ll_info;
	private TextView tv_info;
	private TextView tv_expected, tv_interest_rate, tv_surplus_invest,
			tv_interesttype;
	private String status;
	private String type;
	private String isNewUser;
	private Button btn_invest, btn_recharge;
	private String investmoney = ""; // 投资金额
	private String paypwd = "";
	private EditText ed_money, ed_code, ed_password;
	private TextView tv_get, tv_colse, abbreviation;
	private TextView tv_repaymenttype, use_money;
	private String balance = "0.00"; // 余额
	private TextView tv_balance;
	private String bonus = "0.00";

	private String yesorno = "";

	private LinearLayout ll_fankuan, ll_huankuan, ll_jiekuanren,
			linear_agreement;
	private String phone = "";
	private String trade_no = "";

	private LinearLayout lineat_root;
	private ScrollView scrollview, ruler, ssproject;
	private LinearLayout linear_invest;

	private NumberProgressBar numberProgressBar;

	private String signphone = "";
	private TextView tv_wholeinvest;
	private TextView tv_mininvestmoney;
	private TextView project_value, pb_value, progesssValue;
	private String borrower_info, source_repayment, wind_control_info;
	private String project_imgs, borrower_imgs, source_repayment_imgs,
			wind_control_imgs;
	private String project_type, activity, activityName, activityDesc,
			activityUrl;
	private String invest_minimum = "", invest_maxmum = "", borrow_name = "",
			loan_period = "", invest_balance = "";
	private String apr = "";
	private String shareUrl = "";
	private String num = "";
	private String unit = "";
	private ImageView invest_pop;
	private String havepProtocol = "0";
	private String is_borrow_user = "0";
	private String borrow_dame = "";

	private String interestTime = "T(满标日)+0";

	private LinearLayout ll_activity, ll_apr, ll_date;
	private TextView tv_have_activity;
	private TextView user_height_value;
	private TextView min_money;
	private TextView bank_id;
	private String bankid;
	private TextView tv_selectmoney; // 卡券
	private String leaveMoney = "";
	private TextView activity_name, activity_type, invest_date, invest_money;

	private TabHost tabHost;
	
	private MyTabRow row_records, row_description, row_datum, row_information;

	private ImageView userAdminSktop;
	private String trade_log = "";

	/**
	 * Adapter for the bank-card list built by createAdapter; bidRecordAdapter is a separate
	 * adapter for the bid records.
	 */
	private HolderAdapter<HashMap<String, String>> mAdapter;

	/**
	 * Filled only by parseJson, which appends without clearing, so each parse call adds its rows
	 * after the ones already here.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private LayoutInflater mInflater;

	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private WebView detailWebView;
	private WebView safeWebView;
	
	private EmptyView view_empty;
	private String pawn_imgs, item_imgs;
	private String pawn_info, item_intro;
	private ImageView invest_air_image_append;

	private TextView appendapr, full_day, repay_day, repay_money,
			min_date;
	private ListView lv_bidrecords;
	private TextView tv_ap1, tv_ap2, tv_ap3;
	private LinearLayout ll_info_qixi;
	private TextView tv_qixi;
	private View line1, line2;
	
	private PopupWindow popupWindow;
	private ListView lv_banklist;

	private TextView tv_phone_code;
	private TextView tv_select;

	private LinearLayout ll_seclect;
	private String project_info;
	private String phonenum;
	private String url = "";
	private String activityname = "";
	private int lowest_account = 0;

	// 输入金额变化时刷新预期收益
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Re-runs the expected-earnings estimate after every edit of the amount field. Empty text
		// and a lone "0" short-circuit to 0.00 without calling the helpers; any other text, such
		// as "00" or "0.5", goes through the calculation.
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				tv_expected.setText(String.format(getString(R.string._yuan),
						"0.00"));
			} else if ("0".equals(s.toString())) {
				tv_expected.setText(String.format(getString(R.string._yuan),
						"0.00"));
			} else if (unit.equals("天")) {
				// unit comes from the borrow's time field in initInfo; the day unit 天 selects the
				// 360-day formula, and anything else, including the empty value before initInfo
				// has run, uses the monthly one.
				tv_expected.setText(String.format(getString(R.string._yuan),
						expectedDay(s.toString())));
			} else {
				tv_expected.setText(String.format(getString(R.string._yuan),
						expectedMonth(s.toString())));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated layout picks it up; applying
		// it after inflation would not restyle views that already exist.
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_article);
		// The inflater has to exist before findView runs, because findView ends with
		// createBidRecordAdapter, whose adapter and row creator both use mInflater.
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// This generic title is replaced by the borrow name once initInfo receives the project
		// data.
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

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Runs on each resume, including the return from the invest, recharge and dialog target
		// screens, so the cached account flags and the project figures are refetched after the
		// user comes back from another screen.
		super.onResume();
		loadingAccount();
		loadingData();
	}

	private void findView() {
		// Both extras are copied into the static fields before any view setup; findView runs only
		// from onCreate, and the loads that use id run from onResume, which the lifecycle calls
		// after onCreate.
		id = getStringExtra("ID");
		TAG = getStringExtra("TAG");

		ll_seclect = (LinearLayout) findViewById(R.id.ll_select);
		tv_select = (TextView) findViewById(R.id.tv_select);
		ll_seclect.setOnClickListener(null);
		// 项目详情
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() has to run before addTab when the TabHost is not hosted by a TabActivity;
		// without it the tab widget is not found and addTab cannot work.
		tabHost.setup();

		LayoutInflater inflater = LayoutInflater.from(this);
		// Each tab layout is inflated straight into the tab content frame, so the ids later passed
		// to setContent (linearLayout4, linearLayout1, linearLayout3) can be found there.
		View tab_estimate = inflater.inflate(R.layout.tab_estimate,
				tabHost.getTabContentView());
		View tab_investdetail = inflater.inflate(R.layout.tab_investdetail,
				tabHost.getTabContentView());
		View tab_project = inflater.inflate(R.layout.tab_projectlayout,
				tabHost.getTabContentView());

		detailWebView = (WebView) tab_project.findViewById(R.id.project_web);
		safeWebView = (WebView) tab_project.findViewById(R.id.safe_web);
		// Only detailWebView gets JavaScript and the zoom and overview settings; safeWebView keeps
		// the WebView defaults.
		WebSettings settings = detailWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setLoadWithOverviewMode(true);

		// The project page is keyed by the same static id as the API requests; it is loaded once
		// here and onResume does not reload it.
		detailWebView.loadUrl(Api.cgluckurl + "invest/invest_app?borrow_id="
				+ id + "&source=android");
		safeWebView.loadUrl(Api.cgluckurl + "guide_about.html");
		detailWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		lv_bidrecords = (ListView) tab_investdetail
				.findViewById(R.id.lv_bidrecords);
		view_empty = (EmptyView) tab_investdetail.findViewById(R.id.view_empty);

		invest_pop = (ImageView) findViewById(R.id.invest_pop);
		invest_pop.setOnClickListener(this);
		
		limitMoney = (TextView) findViewById(R.id.limitMoney);
		linear_invest = (LinearLayout) findViewById(R.id.linear_invest);
		linear_agreement = (LinearLayout) findViewById(R.id.linear_agreement);
		linear_agreement.setOnClickListener(this);

		min_date = (TextView) findViewById(R.id.min_date);
		full_day = (TextView) findViewById(R.id.full_day);
		repay_day = (TextView) findViewById(R.id.repay_day);
		repay_money = (TextView) findViewById(R.id.repay_money);
		min_money = (TextView) findViewById(R.id.min_money);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		tv_have_activity = (TextView) findViewById(R.id.tv_have_activity);

		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_expected = (TextView) tab_estimate.findViewById(R.id.tv_expected);

		btn_invest = (Button) findViewById(R.id.btn_invest);
		btn_invest.setOnClickListener(this);

		tv_articlename = (TextView) findViewById(R.id.tv_articlename);
		tv_interesttype = (TextView) findViewById(R.id.tv_interesttype);
		tv_repaymenttype = (TextView) findViewById(R.id.tv_repaymenttype);
		tv_mininvestmoney = (TextView) findViewById(R.id.tv_mininvestmoney);
		tv_surplus_invest = (TextView) findViewById(R.id.tv_surplus_invest);
		tv_interest_rate = (TextView) findViewById(R.id.tv_interest_rate);
		tv_selectmoney = (TextView) findViewById(R.id.tv_selectmoney);
		tv_date = (TextView) findViewById(R.id.tv_date);

		tv_wholeinvest = (TextView) tab_estimate
				.findViewById(R.id.tv_wholeinvest);

		row_records = (MyTabRow) findViewById(R.id.row_records);
		row_description = (MyTabRow) findViewById(R.id.row_description);
		row_datum = (MyTabRow) findViewById(R.id.row_datum);
		row_information = (MyTabRow) findViewById(R.id.row_information);

		row_records.setOnClickListener(this);
		row_description.setOnClickListener(this);
		row_datum.setOnClickListener(this);
		row_information.setOnClickListener(this);
		tv_have_activity.setOnClickListener(this);

		// Formats the people_buy string with 0 as the starting count for the records row.
		row_records.setContentText(String.format(getString(R.string.people_buy), 0 + ""));
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.smoothScrollTo(0, 0);
		// Keeping the WebView unfocusable stops it from taking focus while it loads, which would
		// make the ScrollView jump to it instead of staying at the top position set just above.
		detailWebView.setFocusable(false);
		lineat_root = (LinearLayout) findViewById(R.id.lineat_root);

		numberProgressBar = (NumberProgressBar) findViewById(R.id.NumberProgressBar);
		appendapr = (TextView) findViewById(R.id.appendair);
		
		// Each tab indicator is its own inflation of the same item layout; updateTab later looks
		// up tab_tag and tab_tag_status inside these views, so that item layout must contain both
		// ids.
		View detailTab = inflater.inflate(R.layout.invrest_tabwidget_item, null);
		TextView detailLabel = (TextView) detailTab.findViewById(R.id.tab_tag);
		detailLabel.setText("项目详情");
		detailLabel.setTextColor(getResources().getColor(R.color.black_xxl));
		
		View safetyTab = inflater.inflate(R.layout.invrest_tabwidget_item, null);
		TextView safetyLabel = (TextView) safetyTab.findViewById(R.id.tab_tag);
		safetyLabel.setText("安全保障");
		safetyLabel.setTextColor(getResources().getColor(R.color.black_xxl));
		
		View recordsTab = inflater.inflate(R.layout.invrest_tabwidget_item, null);
		TextView recordsLabel = (TextView) recordsTab.findViewById(R.id.tab_tag);
		recordsLabel.setText("出借记录");
		recordsLabel.setTextColor(getResources().getColor(R.color.black_xxl));
		
		ll_apr = (LinearLayout) findViewById(R.id.ll_apr);
		ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
		ll_date = (LinearLayout) findViewById(R.id.ll_date);

		// The tag strings given here are what tabChangedListener compares against, so renaming a
		// tag means changing the listener as well.
		tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(detailTab).setContent(R.id.linearLayout4));
		tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(safetyTab).setContent(R.id.linearLayout1));
		tabHost.addTab(tabHost.newTabSpec("tab03").setIndicator(recordsTab).setContent(R.id.linearLayout3));
		
		// Tab 0 is selected and coloured before the listener is attached, so this first selection
		// does not pass through tabChangedListener.
		tabHost.setCurrentTab(0);
		updateTab(tabHost);
		tabHost.setOnTabChangedListener(new tabChangedListener());
		if (!fileHelper.getShareProf("islogin").equals("true")) {
			tv_selectmoney.setText("登陆查看卡券");
		}
		// Runs last so lv_bidrecords and mInflater are both set; the adapter starts on the empty
		// bidRecorddata list until trade_log fills it.
		createBidRecordAdapter();
	}

	/**
	 * Calls Display.getRealMetrics through reflection and returns the full display height in
	 * pixels, which includes areas such as system bars that getMetrics leaves out.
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
		// Any failure in the lookup or the call is printed and leaves the result at 0, so a caller
		// has to read 0 as an unknown height.
		return realHeight;

	}

	/**
	 * Walks each tab indicator and marks only the current one with yellow text and a visible
	 * status view, while the others get black text and a hidden status view. It runs after the
	 * first selection and on each tab change.
	 */
	private void updateTab(final TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_tag);
			View status = tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_tag_status);
			tv.setTypeface(Typeface.SERIF, Typeface.NORMAL); // 设置字体和风格
			//set color
			if(tabHost.getCurrentTab() == i){
				tv.setTextColor(getResources().getColorStateList(R.color.yellow_x));
				status.setVisibility(View.VISIBLE);
			}else{
				tv.setTextColor(getResources().getColorStateList(R.color.black_xxl));
				status.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reacts to tab switches: the first tab shows the date, rate and activity rows and scrolls the
	 * page back to the top, while tab02 and tab03 hide those rows.
	 */
	private class tabChangedListener implements TabHost.OnTabChangeListener {
		@Override
		public void onTabChanged(String tabId) {
			tabHost.setCurrentTabByTag(tabId);
			tabHost.setCurrentTabByTag(tabId);
			if (tabId.equals("tab02") || tabId.equals("tab03")) {
				ll_date.setVisibility(View.GONE);
				ll_apr.setVisibility(View.GONE);
				ll_activity.setVisibility(View.GONE);
			} else {
				ll_date.setVisibility(View.VISIBLE);
				ll_apr.setVisibility(View.VISIBLE);
				ll_activity.setVisibility(View.VISIBLE);
				scrollview.smoothScrollTo(0, 0);
			}
			// Recolouring has to follow the selection change, because updateTab reads
			// getCurrentTab to decide which indicator to highlight.
			updateTab(tabHost);
		}
	}

	/**
	 * 数据加载
	 */
	private void loadingData() {
		if (!fileHelper.getShareProf("islogin").equals("true")) {
			tv_selectmoney.setText("登陆查看卡券");
		}
		// The three posts are sent back to back without waiting on each other, so nothing here
		// fixes the order of their callbacks; loadingArticle and getBorrowDetail each show and
		// close the progress indicator on their own.
		loadingArticle();
		getBorrowDetail();
		trade_log();
	}

	/**
	 * 解析Json字符串
	 * 
	 * @param result
	 */
	private void parseJson(String result) {
		// Appends the reward_list array and then the interestcards array from the response into
		// data, without clearing it first.
		data.addAll(Tool.getListMapByJsonArrayString(Tool.getString(result,
				"reward_list")));
		data.addAll(Tool.getListMapByJsonArrayString(Tool.getString(result,
				"interestcards")));
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's onClick runs first, then the ids handled here; any other id falls to
		// default and does nothing more.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.linear_title_right:
			borrow_name.length();
			break;

		case R.id.tv_info:
			if (ll_info.getVisibility() == View.VISIBLE) {
				Drawable img = getResources().getDrawable(
						R.drawable.i_ico_arrow_up1);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				tv_info.setCompoundDrawables(null, null, img, null); // 设置右边图片
				ll_info.setVisibility(View.GONE);
			} else {
				ll_info.setVisibility(View.VISIBLE);
				Drawable img = getResources().getDrawable(
						R.drawable.i_ico_arrow_down1);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				tv_info.setCompoundDrawables(null, null, img, null); // 设置右边图片
			}
			break;

		// 立即出借
		case R.id.btn_invest:
			// Checks the cached flags in a fixed order and stops at the first unmet one: not
			// logged in opens PreLoginActivity, risk 未测评 opens the risk dialog, userStatus other
			// than 1 the account dialog, isActivate equal to 1 the JH dialog, bankStatus other
			// than 1 the bank dialog, payPasswordStatus other than 1 the pay-password dialog.
			// loadingAccount writes userStatus, bankStatus and payPasswordStatus; e.g. a server
			// status of 2 stores userStatus 1 and bankStatus 0, so a click reaches the bank
			// dialog.
			if (!fileHelper.getShareProf("islogin").equals("true")) {
				startActivity(PreLoginActivity.class, false);
			} else if (fileHelper.getShareProf("risk").equals("未测评")) {
				showRiskDialog();
			} else if (!fileHelper.getShareProf("userStatus").equals("1")) {
				showCgDialog(); // 开通借款 出借人 账户的dialog弹窗
			} else if (fileHelper.getShareProf("isActivate").equals("1")) {
				showJHDialog();
			} else if (!fileHelper.getShareProf("bankStatus").equals("1")) {
				showBankDialog(); // 绑定银行卡的dialog弹窗
			} else if (!fileHelper.getShareProf("payPasswordStatus").equals("1")) {
				showPayPassword(); // 设置支付密码dialog弹窗
			} else {
				// Only when every check passes is the commit screen opened, carrying the static id
				// under borrowId.
				Intent intents = new Intent();
				intents.putExtra("borrowId", id);
				intents.setClass(this, InvestACommitActivity.class);
				startActivity(intents);
			}
			break;
		case R.id.invest_pop:
			// Stores 1 under is_invest_pop and hides the hint image.
			fileHelper.putString("is_invest_pop", "1");
			invest_pop.setVisibility(View.GONE);
			break;
		case R.id.tv_have_activity:
			// initInfo fills activityUrl and shows this row only when activity is 1.
			Intent intent = new Intent(this, ActWebActivity.class);
			intent.putExtra("moreurl", activityUrl);
			startActivity(intent);
			break;
		case R.id.linear_agreement:
			// Logged-in users get InvestLoanAgreementActivity and others LoanAgreementActivity;
			// both receive the project id under ID.
			if (fileHelper.getShareProf("islogin").equals("true")) {
				startActivity("ID", id, InvestLoanAgreementActivity.class,
						false);
			} else {
				startActivity("ID", id, LoanAgreementActivity.class, false);
			}
			break;
		case R.id.tv_wholeinvest:
			// Opens RechargeActivity with the balance when compareFloat(balance, invest_minimum)
			// is false, the user is logged in and real_status is 1; the amount field below is
			// still filled afterwards.
			if (!ParseUtils.compareFloat(balance, invest_minimum)
					&& fileHelper.getShareProf("islogin").equals("true")
					&& fileHelper.getShareProf("real_status").equals("1")
					&& balance != null) {
				startActivity("balance", balance, RechargeActivity.class, false);
			}
			String all_money = balance;
			// The balance is floored to whole units before it is compared, e.g. 1234.56 becomes
			// 1234, so the filled amount is never fractional.
			int wholeBalance = ((int) Math.floor(ParseUtils
					.string2float(all_money)));
			all_money = wholeBalance + "";

			String maxmoney;
			// The cap is invest_maxmum only when compareFloat(invest_balance, invest_maxmum) holds
			// and invest_maxmum is above 0; otherwise it is invest_balance, so a zero or negative
			// totalMoney never becomes the cap.
			if (ParseUtils.compareFloat(invest_balance, invest_maxmum)
					&& ParseUtils.string2float(invest_maxmum) > 0) {
				maxmoney = invest_maxmum;
			} else {
				maxmoney = invest_balance;
			}

			// Fills the amount with maxmoney when compareFloat(all_money, maxmoney) holds and with
			// the floored balance otherwise, in both cases rounded half up to a whole number.
			if (ParseUtils.compareFloat(all_money, maxmoney)) {
				ed_money.setText("" + new BigDecimal(maxmoney).setScale(0, BigDecimal.ROUND_HALF_UP));
			} else {
				ed_money.setText("" + new BigDecimal(all_money).setScale(0, BigDecimal.ROUND_HALF_UP));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each field holds the latest dialog so its own button listeners can dismiss it; each show
	 * method builds a new AlertDialog and replaces the previous reference.
	 */
	private AlertDialog questionDialog = null;
	private AlertDialog cgDialog = null;
	private AlertDialog riskDialog = null;
	private AlertDialog bankDialog = null;
	private AlertDialog payPasswordDialog = null;
	private AlertDialog JHDialog = null;

	private void showRiskDialog() {
		riskDialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because AlertDialog installs its own layout when it
		// is first shown; window content set afterwards replaces that layout, while content set
		// earlier would be overwritten.
		riskDialog.show();
		Window window = riskDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// FILL_PARENT width with WRAP_CONTENT height makes the dialog span the screen width; the
		// changed attributes take effect only once written back through setAttributes.
		lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		riskDialog.getWindow().setContentView(R.layout.risk_dialog_view);
		Button colse = (Button) riskDialog.getWindow().findViewById(
				R.id.colse);
		colse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				riskDialog.dismiss();
			}
		});
		Button btn_goCg = (Button) riskDialog.getWindow().findViewById(
				R.id.btn_invest);
		btn_goCg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("TGA", "风险测评");
				// The web screen gets its title under the TGA key and the risk evaluation page
				// under url; the log line prints the designRandoms form of the same address.
				bundle.putString("url", Api.cgluckurl
						+ "account/risk_evaluation");
				Log.e("URL", DesignTools.designRandoms(Api.cgluckurl
						+ "account/risk_evaluation"));
				intent.putExtras(bundle);
				intent.setClass(ArticleDetailActivity.this, AccountWebView.class);
				startActivity(intent);
				riskDialog.dismiss();
			}
		});

	}

	private void showJHDialog() {
		// Unlike the other dialogs this one keeps the default window size; its information link
		// opens AboutCGActivity and its main button starts lmcglmActivate.
		JHDialog = new AlertDialog.Builder(this).create();
		JHDialog.show();
		JHDialog.getWindow().setContentView(R.layout.jh_dialog_view);

		Button colse = (Button) JHDialog.getWindow().findViewById(
				R.id.colse);
		TextView tv_infomation = (TextView) JHDialog.getWindow()
				.findViewById(R.id.text_infomation);
		tv_infomation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(AboutCGActivity.class, null);
				JHDialog.dismiss();
			}
		});
		colse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JHDialog.dismiss();

			}
		});
		Button btn_goCg = (Button) JHDialog.getWindow().findViewById(
				R.id.btn_invest);
		btn_goCg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activation request is asynchronous, so the dialog closes at once and the web
				// screen opens later from the request callback.
				lmcglmActivate();
				JHDialog.dismiss();

			}
		});

	}

	protected void lmcglmActivate() {
		// Posts an empty parameter map to Api.lmcglmActivate; on success the raw response body is
		// handed to lmWebActivity under from, tagged lmActivate, and on failure the status code is
		// turned into a tip.
		Map<String, String> map = new HashMap<String, String>();
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.lmcglmActivate,
				DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						if (msgWhat == 1) {
							Intent intent = new Intent();
							intent.putExtra("from", result);
							intent.putExtra("TAG", "lmActivate");
							intent.setClass(ArticleDetailActivity.this,
									lmWebActivity.class);
							startActivity(intent);
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}
				});
	}

	private void showBankDialog() {
		bankDialog = new AlertDialog.Builder(this).create();
		bankDialog.show();
		Window window = bankDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		bankDialog.getWindow().setContentView(R.layout.bank_dialog_view);
		Button colse = (Button) bankDialog.getWindow().findViewById(
				R.id.colse);
		colse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bankDialog.dismiss();
			}
		});
		Button btn_goCg = (Button) bankDialog.getWindow().findViewById(
				R.id.btn_invest);
		btn_goCg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the bank dialog and the account dialog lead to CustodyOfFundsActivity with
				// TAG bank.
				startActivity("TAG", "bank", CustodyOfFundsActivity.class,
						false);
				bankDialog.dismiss();
			}
		});
	}

	private void showPayPassword() {
		// Sends the user to SettingPaypwdActivity; the payPasswordStatus flag is only rewritten by
		// the next loadingAccount, which onResume runs on return.
		payPasswordDialog = new AlertDialog.Builder(this).create();
		payPasswordDialog.show();
		Window window = payPasswordDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		payPasswordDialog.getWindow().setContentView(
				R.layout.paypassword_dialog_view);
		Button colse = (Button) payPasswordDialog.getWindow().findViewById(
				R.id.colse);
		colse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payPasswordDialog.dismiss();
			}
		});
		Button btn_goCg = (Button) payPasswordDialog.getWindow().findViewById(
				R.id.btn_invest);
		btn_goCg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SettingPaypwdActivity.class, null);
				payPasswordDialog.dismiss();
			}
		});
	}

	// 开通借款人出借人账户dialog
	private void showCgDialog() {

		cgDialog = new AlertDialog.Builder(this).create();
		cgDialog.show();
		Window window = cgDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		cgDialog.getWindow().setContentView(R.layout.cg_dialog_view);
		Button colse = (Button) cgDialog.getWindow().findViewById(
				R.id.colse);
		colse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cgDialog.dismiss();
			}
		});
		TextView tv_infomation = (TextView) cgDialog.getWindow().findViewById(
				R.id.text_infomation);
		tv_infomation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AboutCGActivity.class, null);
				cgDialog.dismiss();
			}
		});
		Button btn_goCg = (Button) cgDialog.getWindow().findViewById(
				R.id.btn_invest);
		btn_goCg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity("TAG", "bank", CustodyOfFundsActivity.class,
						false);
				cgDialog.dismiss();
			}
		});
	};

	private AlertDialog PayDiolag = null;
	/**
	 * Set to 1 while the balance checkbox in the pay dialog is checked and to 0 otherwise, then
	 * sent unchanged by invest.
	 */
	private String useBalance = "";
	
	private void showPayDiolag() {
		// Builds the payment summary: the amount to pay, how much of it comes from the cached
		// balance and how much from the bank, with a checkbox that switches between the two
		// splits.
		PayDiolag = new AlertDialog.Builder(this).create();
		PayDiolag.show();
		Window window = PayDiolag.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		PayDiolag.getWindow().setContentView(R.layout.pay_dialog_view);
		TextView tv_colse = (TextView) PayDiolag.getWindow()
				.findViewById(R.id.tv_colse);
		tv_colse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayDiolag.dismiss();
			}
		});
		TextView payMoney = (TextView) PayDiolag.getWindow()
				.findViewById(R.id.pay_money);
		payMoney.setText("￥" + investmoney);

		final TextView payYue = (TextView) PayDiolag.getWindow()
				.findViewById(R.id.tv_yue);
		final TextView payBank = (TextView) PayDiolag.getWindow()
				.findViewById(R.id.tv_bank_pay);
		final CheckBox checkPay = (CheckBox) PayDiolag.getWindow()
				.findViewById(R.id.rb_deflet);
		// balanceMoney is the value loadingAccount cached; exactly "0" turns the balance option
		// off and leaves the checkbox without a listener.
		final String balanceMoney = fileHelper.getShareProf("balanceMoney");

		if (balanceMoney.equals("0")) {
			useBalance = "0";
			payYue.setText("0.00");
			payBank.setText(investmoney);
			checkPay.setChecked(false);
			checkPay.setOnCheckedChangeListener(null);
		} else {
			useBalance = "1";
			checkPay.setChecked(true);
			// When compareInt(investmoney, balanceMoney) holds, the whole balance is used and the
			// rest goes to the bank; e.g. if it holds for 500 and 300, the lines show 300 from
			// balance and 500 minus 300 from the bank. Otherwise the full amount is shown as
			// balance and the bank part is 0.00.
			if (ParseUtils.compareInt(investmoney, balanceMoney)) {
				payYue.setText(balanceMoney);
				payBank.setText(ParseUtils.subtractFloatString(investmoney,
						balanceMoney));
			} else {
				payYue.setText(investmoney);
				payBank.setText("0.00");
			}

			// Unchecking moves the full amount to the bank line and sets useBalance to 0; checking
			// again recomputes the same split as above.
			checkPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (checkPay.isChecked()) {
						useBalance = "1";
						if (ParseUtils.compareInt(investmoney, balanceMoney)) {
							payYue.setText(balanceMoney);
							payBank.setText(ParseUtils.subtractFloatString(
									investmoney, balanceMoney));
						} else {
							payYue.setText(investmoney);
							payBank.setText("0.00");
						}
					} else {
						useBalance = "0";
						payYue.setText("0.00");
						payBank.setText(investmoney);
					}
				}
			});
		}
		/** 立即支付 **/
		Button btn_invest = (Button) PayDiolag.getWindow().findViewById(
				R.id.btn_invest);
		btn_invest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The displayed split strings are passed to invest, which reads the amount from
				// ed_money and the split choice from useBalance.
				invest(payYue.getText().toString(), payBank.getText()
						.toString());
			}
		});

	}
	/**
	 * Countdown for the SMS resend link; it is created only in the success branch of
	 * getVerificationCode, so pay's success branch relies on a code having been requested first.
	 */
	private TimeCount time;

	private void pay() {
		// Sends the amount and the SMS code for a recharge, with the phone taken from phonenum
		// when it is non-empty and from tv_phone_code otherwise.
		if (ed_code.getText().toString() == null
				|| ed_code.getText().toString().equals("")) {
			showToast("请输入验证码");
		} else {
			if (tv_phone_code.getText().toString() == null
					|| ed_code.getText().toString().equals("")) {
				showToast("请输入手机号");
			} else {
				showProgress("充值中请稍等");
				Map<String, String> map = new HashMap<String, String>();
				if (!phonenum.equals("")) {
					map.put("phone", phonenum);
				} else {
					map.put("phone", tv_phone_code.getText().toString());
				}

				map.put("money", ed_money.getText().toString());
				map.put("code", ed_code.getText().toString());
				String params = TreeMapUtil.getMapString(map);

				new AsyncTaskUtils().request_post(Api.cgrecharge,
						DesignTools.design(params),
						new AsyncTaskUtils.ConnectionsCallback() {
							@Override
							public void callBack(int msgWhat, String api,
									String result) {
								JSONObject object = Tool.getJsonObject(result);
								closeProgress();
								if (msgWhat == 1) {
									if (Tool.getString(object, "code").equals(
											"0")) {
										Tool.getString(object, "data");
										// A successful recharge stops the resend countdown and
										// reloads the account so the balance text is refreshed.
										time.cancel();
										showToast("充值成功");
										loadingAccount();
									} else {
										showToast(Tool.getString(object, "msg"));
									}
								} else {
									Http_Status_Tips.ShowHttpStatusTips(msgWhat,
											getBaseContext());
								}
							}
						});
			}
		}
	}

	/**
	 * Drives tv_get during the resend wait: each tick disables it and shows the whole seconds
	 * left, e.g. 59500 ms shows 59, and the finish re-enables it with the send_again text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_get.setText(R.string.send_again);
			tv_get.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_get.setEnabled(false);
			tv_get.setText(String.format(getString(R.string._send_again), millisUntilFinished / 1000));
		}
	}

	/**
	 * tv_get is disabled before the post so the code cannot be requested twice while it is in
	 * flight; success starts a 60-second countdown ticking each second, and an error code puts
	 * back the original link text.
	 */
	private void getVerificationCode() {
		tv_get.setText("发送中...");
		tv_get.setEnabled(false);
		Map<String, String> map = new HashMap<String, String>();
		if (!phonenum.equals("")) {
			map.put("phone", phonenum);
		} else {
			map.put("phone", tv_phone_code.getText().toString());
		}
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetRechargeCode,
				DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						closeProgress();
						if (msgWhat == 1) {

							if (Tool.getString(object, "code").equals("0")) {
								Tool.getString(object, "data");
								showToast("短信发送成功");
								time = new TimeCount(60000, 1000);

								time.start();
							} else if (Tool.getString(object, "code").equals(
									"11000")) {
								showToast(Tool.getString(object, "msg"));
								tv_get.setText("点击获取");
								tv_get.setEnabled(true);
								time.cancel();
							} else {
								showToast(Tool.getString(object, "msg"));
								tv_get.setText("点击获取");
								tv_get.setEnabled(true);
								time.cancel();
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}
				});
	}

	/**
	 * Posts the tender for the static id with the amount field, coupon_id as cardId, the
	 * useBalance flag and the device id. The button stays disabled until the callback runs,
	 * whatever its result, which blocks repeated submits.
	 */
	private void invest(String yue, String paybank) {
		btn_invest.setEnabled(false);
		// getDeviceId needs the READ_PHONE_STATE permission; the value is sent under the idfa key.
		final String idfa = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("borrowId", id);
		map.put("money", ed_money.getText().toString());
		map.put("cardId", coupon_id);
		map.put("useBalance", useBalance);
		map.put("idfa", idfa);
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cgtender,
				DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String result) {
						// On success the raw response body is handed to lmWebActivity under from,
						// tagged invest; any other result shows a status tip.
						btn_invest.setEnabled(true);
						if (msgWhat == 1) {
							Intent intent = new Intent();
							intent.putExtra("from", result);
							intent.putExtra("TAG", "invest");
							intent.setClass(ArticleDetailActivity.this,
									lmWebActivity.class);
							startActivity(intent);
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}
				});
	}

	/**
	 * 预期收益按月计算
	 */
	private String expectedMonth(String originalMoney) {
		// Divides apr and add_apr by 100, adds them, multiplies the amount by that rate and by
		// num, then divides by 12. For 10000 at apr 8 and add_apr 1 over num 6: 10000 × 0.09 × 6 /
		// 12 = 450.
		String aprs = ParseUtils.divideFloatString(apr, "100");
		String add_aprs = ParseUtils.divideFloatString(add_apr, "100");
		String[] numArr = { originalMoney,
				String.valueOf(ParseUtils.plusFloat(aprs, add_aprs)), num };
		return ParseUtils.divideFloatString(
				ParseUtils.multiplyFloatString(numArr), "12");
	}

	/**
	 * Same rate sum as expectedMonth, but the division by 100 is done in float arithmetic and the
	 * total is divided by 360. For 10000 at apr 8 and add_apr 1 over num 30: 10000 × 0.09 × 30 /
	 * 360 = 75.
	 */
	private String expectedDay(String originalMoney) {
		String aprs = String.valueOf(ParseUtils.string2float(apr) / 100.0);
		String add_aprs = String
				.valueOf(ParseUtils.string2float(add_apr) / 100.0);
		String[] numArr = { originalMoney,
				ParseUtils.plusFloatString(aprs, add_aprs), num };
		return ParseUtils.divideFloatString(
				ParseUtils.multiplyFloatString(numArr), "360");
	}

	/**
	 * Bank-card rows for lv_banklist; paserJson clears and refills this list.
	 */
	private List<HashMap<String, String>> carddata = new ArrayList<HashMap<String, String>>();
	private final int RESULT_CODE = 101;
	private final int REQUEST_CODE = 1;
	private TextView tv_articlename; // 产品名字
	private TextView tv_date;

	/**
	 * Balance text from loadingAccount, shown inside the tv_wholeinvest label.
	 */
	private String uses_money = "";

	/**
	 * Fetches the user profile, caches its fields in fileHelper and then shows the balance.
	 * Nothing changes when the server code is not 0; transport failures show a status tip.
	 */
	private void loadingAccount() {
		new AsyncTaskUtils().request_post(Api.cggetUserInfo,
				DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("0")) {
								String data = Tool.getString(object, "data");

								fileHelper.putString("realname",
										Tool.getString(data, "name"));
								fileHelper
										.putShareProf("phone",
												Tool.getString(data, "phone"));
								fileHelper.putString("bankImg",
										Tool.getString(data, "bankImg"));
								fileHelper.putString("idCard",
										Tool.getString(data, "idCard"));
								fileHelper.putString("bankPhone",
										Tool.getString(data, "bankPhone"));
								fileHelper.putString("bankCard",
										Tool.getString(data, "bankCard"));
								fileHelper.putString("bank",
										Tool.getString(data, "bank"));
								fileHelper.putString("jxBank",
										Tool.getString(data, "jxBank"));
								fileHelper.putString("jxCard",
										Tool.getString(data, "jxCard"));
								// Maps the account status onto the three flags the invest button
								// checks: 1 gives all three 0, 2 gives userStatus and
								// payPasswordStatus 1 with bankStatus 0, and any other value,
								// empty included, gives all three 1.
								String status = Tool.getString(data, "status");
								if (status.equals("1")) {
									fileHelper.putString("bankStatus", "0");
									fileHelper.putString("userStatus", "0");
									fileHelper.putString(
											"payPasswordStatus", "0");
								} else if (status.equals("2")) {
									fileHelper.putString("bankStatus", "0");
									fileHelper.putString("userStatus", "1");
									fileHelper.putString(
											"payPasswordStatus", "1");
								} else {
									fileHelper.putString("bankStatus", "1");
									fileHelper.putString("userStatus", "1");
									fileHelper.putString(
											"payPasswordStatus", "1");
								}
								fileHelper.putString("cashFee",
										Tool.getString(data, "cashFee"));
								fileHelper
										.putString("cashFreeNum", Tool
												.getString(data, "cashFreeNum"));
								fileHelper.putString("balanceMoney",
										Tool.getString(data, "balanceMoney"));
								
								fileHelper
										.putShareProf("perLimit", Tool.getString(data,
												"perLimit"));
								fileHelper
										.putShareProf("dayLimit", Tool.getString(data,
												"dayLimit"));
								fileHelper
										.putShareProf("bankDetail", Tool.getString(data,
												"bankDetail"));
								fileHelper
										.putShareProf("shareTime", Tool.getString(data,
												"shareTime"));

								// The formatted value is only used for display; the raw
								// balanceMoney stored above is what the pay dialog compares.
								uses_money = Tool.getFloatString(data,
										"balanceMoney");
								tv_wholeinvest.setText("我要投资(余额" + uses_money
										+ "元)");
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									mContext);
						}
					}

				});
	}

	/**
	 * Replaces carddata with the parsed array before rebuilding the adapter, so repeated calls do
	 * not duplicate cards.
	 */
	private void paserJson(String json) {
		carddata.clear();
		carddata.addAll(Tool.getListMapByJsonArrayString(json));
		createAdapter();
	}

	/**
	 * Builds a new adapter on each call and attaches it to lv_banklist. createView always inflates
	 * a fresh row, and updateView fills it only when is_default is 1, so other rows keep the
	 * layout's own content.
	 */
	private void createAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			@Override
			public View createView(LayoutInflater inflater, int position,
					HashMap<String, String> map) {
				return LayoutInflater.from(getBaseContext()).inflate(
						R.layout.pay_stats_list_item, null);
			}

			@Override
			public void updateView(View view, int position,
					HashMap<String, String> map) {
				if (map.get("is_default").equals("1")) {
					ImageView iv_logo = (ImageView) view
							.findViewById(R.id.iv_logo);
					TextView tvName = (TextView) view
							.findViewById(R.id.tv_content);
					TextView tvSelect = (TextView) view
							.findViewById(R.id.tv_select);
					// Backslashes in the logo path become forward slashes before it is joined with
					// Api.imghost, e.g. a\b.png becomes a/b.png.
					String logo = map.get("logo_yd").replaceAll("\\\\", "/");
					imageLoader.displayImage(Api.imghost + logo, iv_logo,
							Config.options);
					String account = map.get("account");
					// Keeps the last four characters of the account, e.g. 6222021234567890 gives
					// 7890; an account shorter than four characters makes substring throw.
					String cardTail = account.substring(account.length() - 4, account.length());
					tvName.setText(map.get("bankname") + "(尾号" + cardTail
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
	 * Posts borrowId to Api.cggetBorrowInfo; a code of 0 passes the data object to initInfo, any
	 * other code is ignored, and a transport failure shows a status tip. The progress indicator is
	 * closed in every callback before parsing.
	 */
	private void loadingArticle() {
		// 加载标的详情
		showProgress("数据加载中");
		tv_interesttype.setText(interestTime);
		Map<String, String> map = new HashMap<String, String>();
		map.put("borrowId", id);
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetBorrowInfo,
				DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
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
	 * Same request shape and progress handling as loadingArticle, sent to Api.cggetBorrowDetail.
	 */
	private void getBorrowDetail() {
		showProgress("数据加载中");
		Map<String, String> map = new HashMap<String, String>();
		map.put("borrowId", id);
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetBorrowDetail,
				DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						closeProgress();
						JSONObject object = Tool.getJsonObject(result);
						DebugLog.i(api + ":" + result);
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("0")) {
								Tool.getString(object, "data");
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}
				});
	}

	private String coupon_id = "";
	private String coupon_type = "";

	/**
	 * Defaults to 0 so the earnings helpers have a numeric extra rate before initInfo reads
	 * aprAdd.
	 */
	private String add_apr = "0";

	/**
	 * Fills the screen from the borrowInfo object: title, activity row, invest button state,
	 * limits, rates, dates and progress. It also stores unit, num, apr and add_apr, which the
	 * amount watcher uses for later estimates.
	 */
	private void initInfo(String data) {
		List<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
		String borrow_info = Tool.getString(data, "borrowInfo");
		borrow_name = Tool.getString(borrow_info, "name");
		maplist = Tool.getListMapByJsonArrayString(Tool.getString(data,
				"cards"));
		setCurrentTitle(borrow_name, "", "", 0, View.GONE);
		can_use_reward = Tool.getString(borrow_info, "canUseCard");
		activity = Tool.getString(borrow_info, "activity");
		activityName = Tool.getString(borrow_info, "activityName");
		activityUrl = Tool.getString(borrow_info, "activityUrl");
		// The activity row and its two separator lines show only when activity is exactly 1.
		if ("1".equals(activity)) {
			tv_have_activity.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			tv_have_activity.setText(activityName);
		} else {
			tv_have_activity.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		status = Tool.getString(borrow_info, "status");
		type = Tool.getString(borrow_info, "type");
		isNewUser = Tool.getString(borrow_info, "isNewUser");

		// Logged-out users get an enabled button, so a click reaches the login step. When logged
		// in, status 0 marks the project as full, and type 1 with isNewUser 0 marks it as open to
		// new users only; both disable the button.
		if (!fileHelper.getShareProf("islogin").equals("true")) {
			btn_invest.setText("立即出借");
			btn_invest.setEnabled(true);
			btn_invest.setClickable(true);
			btn_invest
					.setBackgroundResource(R.drawable.s_home_btn_red);
		} else {
			if ("0".equals(status)) { // 判断是否已满标
				btn_invest.setText("已满标请选择其他项目");
				btn_invest.setEnabled(false);
				btn_invest.setClickable(false);
				btn_invest
						.setBackgroundResource(R.drawable.s_home_btn_other);
			} else {
				if ("1".equals(type) && "0".equals(isNewUser)) {
					btn_invest.setText("只限新手用户");
					btn_invest.setEnabled(false);
					btn_invest.setClickable(false);
					btn_invest
							.setBackgroundResource(R.drawable.s_home_btn_other);
				} else {
					btn_invest.setText("立即出借");
					btn_invest.setEnabled(true);
					btn_invest.setClickable(true);
					btn_invest
							.setBackgroundResource(R.drawable.s_home_btn_red);
				}
			}
		}

		invest_minimum = Tool.getFloatString(borrow_info, "limitMoney");
		invest_maxmum = Tool.getFloatString(borrow_info, "totalMoney");
		invest_balance = Tool.getFloatString(borrow_info, "repayTotal");
		// Rounded half up to zero decimals, so "100.50" becomes "101"
		// and "100.49" becomes "100". Both strings must parse as decimals, or the BigDecimal
		// constructor throws.
		invest_minimum = "" + new BigDecimal(invest_minimum).setScale(0, BigDecimal.ROUND_HALF_UP);
		invest_maxmum = "" + new BigDecimal(invest_maxmum).setScale(0, BigDecimal.ROUND_HALF_UP);

		if (id == null) {
			id = id;
		}

		// is_borrow_user 1 disables the button with the uninvest_mine text; otherwise the button
		// is re-enabled only if still clickable, so the full and new-user-only states set above
		// stay disabled.
		if (is_borrow_user.equals("1")) {
			btn_invest.setBackgroundResource(R.drawable.i_inverst_f);
			btn_invest.setEnabled(false);
			btn_invest.setText(R.string.uninvest_mine);
		} else if (btn_invest.isClickable()) {
			btn_invest.setEnabled(true);
		}
		// 利息
		add_apr = Tool.getString(borrow_info, "aprAdd");
		apr = Tool.getString(borrow_info, "aprBase");
		// The .00 pattern always prints two decimals and no forced integer digit: 8 becomes 8.00,
		// 12.5 becomes 12.50 and 0.5 becomes .50.
		DecimalFormat decimalFormat = new DecimalFormat(".00");
		float appendair = Float.parseFloat(Tool.getString(borrow_info,
				"aprAdd"));
		// The extra-rate label hides only for the exact text 0.00; a value such as 0 is formatted
		// and shown as +.00%.
		if (Tool.getString(borrow_info, "aprAdd").equals("0.00")
				|| Tool.getString(borrow_info, "aprAdd") == null) {
			appendapr.setVisibility(View.GONE);
		} else {
			appendapr.setText("+" + decimalFormat.format(appendair) + "%");
		}
		Tool.getString(borrow_info, "invest_balance");
		shareUrl = Tool.getString(borrow_info, "activityUrl");
		// unit and num drive the estimate: the day unit chooses expectedDay, and num is the period
		// length used in both formulas; loan_period joins the two, e.g. 30 and 天 give 30天.
		unit = Tool.getString(borrow_info, "time");
		num = Tool.getString(borrow_info, "days");
		loan_period = Tool.getString(borrow_info, "days") + Tool.getString(borrow_info, "time");
		String invest_balance = Tool.getFloatString(borrow_info,
				"invest_balance");

		String stringapr = decimalFormat.format(Float.parseFloat(Tool
				.getString(borrow_info, "aprBase")));
		tv_surplus_invest.setText(stringapr + "%");
		tv_interest_rate.setText(MoneyUitl.getAllMoney(Tool.getString(
				borrow_info,"totalMoney")));
		tv_date.setText("锁定期" + loan_period);
		tv_repaymenttype.setText(Tool.getString(borrow_info, "repayType"));

		min_date.setText(DateUtil.UnixConvertToTimeType(Tool.getString(borrow_info,"publishTime")));

		// fullDay is shown only when status is 0, the full state; other states show the
		// placeholder label instead.
		if ("0".equals(status)) {
			full_day.setText(Tool.getString(borrow_info, "fullDay"));
		} else {
			full_day.setText("募集完成日期");
		}

		repay_day.setText(loan_period);
		repay_money.setText(Tool.getString(borrow_info, "repayType"));
		leaveMoney = Tool.getString(borrow_info, "leaveMoney");
		min_money.setText(MoneyUitl.getAllMoney(leaveMoney));
		limitMoney.setText(MoneyUitl.getAllMoney(Tool.getString(borrow_info,
				"limitMoney")));
		// progress is read as a fraction: it is scaled by 100 and the text before the last dot is
		// kept, so 0.756 becomes 75 (truncated, not rounded) and 1 becomes 100.
		String percentText = String.valueOf(Float.parseFloat(Tool.getString(borrow_info, "progress")) * 100);
		int idx = percentText.lastIndexOf(".");
		String strNum = percentText.substring(0, idx);
		int percent = Integer.valueOf(strNum);
		
		numberProgressBar.setProgress(percent);
		numberProgressBar.setUnreachedBarColor(getResources().getColor(R.color.progress_unreached_color));
	}

	private TextView limitMoney;
	private String can_use_reward = "";

	private List<HashMap<String, String>> bidRecorddata = new ArrayList<HashMap<String, String>>();
	/**
	 * Loads the bid records for this project. A code of 0 replaces bidRecorddata with the list
	 * array; another code shows the server message and a status tip. In every case the adapter is
	 * refreshed and the list resized, so a failure redisplays the earlier records.
	 */
	private void trade_log() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("borrowId", id);
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetBorrowRecord,
				DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("0")) {
								String data = Tool.getString(object, "data");
								trade_log = Tool.getString(data, "list");
								bidRecorddata.clear();
								bidRecorddata.addAll(Tool.getListMapByJsonArrayString(trade_log));
							} else {
								Toast.makeText(ArticleDetailActivity.this,
										Tool.getString(object, "msg"), Toast.LENGTH_SHORT).show();
								Http_Status_Tips.ShowHttpStatusTips(msgWhat,
										getBaseContext());
							}
						}
						bidRecordAdapter.update(bidRecorddata);
						setListViewHeightBasedOnChildren(lv_bidrecords);
					}

				});
	}

	/**
	 * Converts Unix seconds to text in the device's default time zone with a two-digit year, e.g.
	 * 0 read in UTC gives 70/01/01  00:00. Non-numeric input makes parseLong throw
	 * NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String UnixConvertToTime(String times) {
		long time = Long.parseLong(times) * 1000;
		SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd  HH:mm");
		Date date = new Date(time);
		return df.format(date);
	}

	private HolderAdapter<HashMap<String, String>> bidRecordAdapter;
	/**
	 * Each row shows the masked phone from Utils.hintPhonenum, the formatted time and the money
	 * text; createView always inflates a new row rather than reusing one.
	 */
	private void createBidRecordAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			@Override
			public View createView(LayoutInflater inflater, int position,
					HashMap<String, String> map) {
				return mInflater.inflate(
						R.layout.item_bid_records, null);
			}

			@Override
			public void updateView(View view, int position,
					HashMap<String, String> map) {
				TextView tv_phonenum = (TextView) view.findViewById(R.id.tv_phonenum);
				TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				TextView tv_investmoney = (TextView) view
						.findViewById(R.id.tv_investmoney);

				tv_phonenum.setText(Utils.hintPhonenum(map.get("phone")));
				tv_date.setText(UnixConvertToTime(map.get("time")));
				tv_investmoney.setText(map.get("money"));
			}
		};
		bidRecordAdapter = new HolderAdapter<HashMap<String, String>>(
				mInflater, creator);
		lv_bidrecords.setAdapter(bidRecordAdapter);
		bidRecordAdapter.update(bidRecorddata);
	}

	/**
	 * Sets the list height to the sum of its rows so it can sit at full length inside a scrolling
	 * parent. Each row is built and measured with an unspecified size; e.g. three 60-pixel rows
	 * with a 2-pixel divider give 3 × 60 + 2 × 2 = 184.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// getView is called with no convertView, so each row is created fresh just to be
			// measured.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No message ids are handled here; each message goes on to BaseActivity's handleMessage.
		switch (msg.what) {
		default:
			break;
		}
		return super.handleMessage(msg);
	}

}
