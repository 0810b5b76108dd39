/*
 * Runs the investment confirmation screen for one loan. onCreate reads the loan id, amount and
 * expected-return extras, and loadingArticle fetches the loan details. initInfo stores the rates,
 * term, unit and amount limits in fields that the amount watcher, the click handlers and the
 * coupon result all read. Typing an amount recomputes the expected return and, with an
 * interest-card coupon, the extra interest. The coupon row opens MineBonusActivity for a result,
 * which onActivityResult turns into coupon fields. Applying checks the agreement and amount
 * bounds, showPayDiolag splits the payment between account balance and bank, and invest posts the
 * order and hands the response to a web screen.
 */
package com.pelrerex.xsp.cn.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.ParseUtils;
import com.quavetia.utils.Tool;
import com.ta.utdid2.android.utils.StringUtils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 投资界面
 */
public class InvestACommitActivity extends BaseActivity {
	private Button btn_apply; // 确认申请
	private EditText ed_money; // 申请金额
	private LinearLayout ll_seclect; // 卡券选择
	private CheckBox ck_agreement; // 同意协议
	private TextView leavemoney;// 剩余金额
	private TextView tv_period; // 投资期限
	private TextView tv_apr; // 年化利率
	private TextView tv_times;// 期限
	private TextView tv_select; // 选择优惠券
	private TextView tv_expected;// 预期收益
	private TextView tv_title; // 标题
	private TextView tv_selectmoney; // 优惠券张数
	private TextView sj_pay; // 实际支付
	private TextView tv_wholeinvest; // 全部投资
	private TextView tv_agreement;
	private TextView tv_fx;

	private String borrowId = ""; // 标ID
	private String investmoney = ""; // 投资金额
	private String expected = ""; // 预期收益
	private String limitMoney = ""; // 起投余额
	private String leaveMoney = ""; // 可投余额(可用余额)
	/**
	 * Set each time showPayDiolag opens and changed by its checkbox; invest sends it as the
	 * useBalance parameter.
	 */
	private String useBalance = ""; // 使用平台余额(1:使用 0:不使用)
	/**
	 * Unit text from the server's "time" field; the watcher tests it against "天" and the coupon
	 * code tests it against "个月", so those exact strings pick the day (/360) or month (/12)
	 * formulas.
	 */
	private String unit = ""; // 月 天
	/**
	 * Term count kept as a string; it is parsed as a float in the return formulas and as an int
	 * when converting months to days for the coupon screen.
	 */
	private String num = ""; // 期限
	private String can_use_reward = ""; // 是否可用卡券
	private String add_apr = "";// 加息利率
	private String apr = "";// 基本利率

	/**
	 * Created anew by every showPayDiolag call; invest looks up its pay button, so invest can only
	 * run after the dialog exists.
	 */
	private AlertDialog PayDiolag;
	/**
	 * onActivityResult reads coupon data only when the request code is REQUEST_CODE and the result
	 * code is RESULT_CODE.
	 */
	private final int RESULT_CODE = 101;
	private final int REQUEST_CODE = 1;
	/** 分享控件 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private String TAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(false, R.layout.act_invest_commit);
		// Assigns the handler field inherited from BaseActivity.
		handler = new Handler(this);
		// Read before loadingArticle so the detail request carries the loan id; investmoney and
		// expected reach the views only once initInfo runs.
		borrowId = getStringExtra("borrowId");
		investmoney = getStringExtra("investmoney");
		expected = getStringExtra("expected");
		initTitle();
		findView();
		// Called after findView because the response callback writes straight into the views.
		loadingArticle();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.invest_for_pay, 0);
		// Taps on the left title area reach onClick's linear_title_left case, which finishes the
		// screen.
		this.linearLeft.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 加载标的详情
	 * */
	private void loadingArticle() {
		// The callback closes this progress before it checks the result, so it closes on success
		// and on failure alike.
		showProgress("数据加载中");
		Map<String, String> map = new HashMap<String, String>();
		map.put("borrowId", borrowId);
		String mapString = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetBorrowInfo,
				DesignTools.design(mapString),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						closeProgress();
						JSONObject jsonObject = Tool.getJsonObject(result);
						DebugLog.i(api + ":" + result);
						if (msgWhat == 1) {
							// Only code "0" fills the screen; any other code leaves the default
							// texts and shows no message.
							if (Tool.getString(jsonObject, "code").equals("0")) {
								// 加载销售详情
								String data = Tool.getString(jsonObject, "data");
								initInfo(data);
							}
						} else {
							// A msgWhat other than 1 is a transport failure, which gets a status
							// tip instead of a parse.
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}
				});
	}

	private void findView() {
		tv_title = (TextView) findViewById(R.id.title);
		tv_period = (TextView) findViewById(R.id.tv_period);
		tv_apr = (TextView) findViewById(R.id.apr);
		tv_times = (TextView) findViewById(R.id.times);
		leavemoney = (TextView) findViewById(R.id.leavemoney);
		tv_wholeinvest = (TextView) findViewById(R.id.tv_wholeinvest);
		tv_expected = (TextView) findViewById(R.id.tv_expected);
		tv_selectmoney = (TextView) findViewById(R.id.tv_selectmoney);
		sj_pay = (TextView) findViewById(R.id.sj_pay);
		ed_money = (EditText) findViewById(R.id.ed_money);
		// Attached before initInfo fills the field, so initInfo's setText of the amount already
		// runs the watcher.
		ed_money.addTextChangedListener(textWatcher);
		btn_apply = (Button) findViewById(R.id.btn_apply);
		ll_seclect = (LinearLayout) findViewById(R.id.ll_select);
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_fx = (TextView) findViewById(R.id.tv_fx);
		SpannableStringBuilder style = new SpannableStringBuilder(
				getString(R.string.xsp_fx));
		// The span covers characters 1 to 5 of the xsp_fx string (end index exclusive), so editing
		// that string means moving these indices. tv_fx has no LinkMovementMethod, so a tap goes
		// to onClick's tv_fx case, and the span here only sets the look.
		style.setSpan(new URLSpanNoUnderline(), 1, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#4E80A1")),
				1, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_fx.setText(style);
		tv_fx.setOnClickListener(this);
		btn_apply.setOnClickListener(this);
		ll_seclect.setOnClickListener(this);
		tv_wholeinvest.setOnClickListener(this);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				getString(R.string.xsp_invest));
		// Covers characters 3 to 7 of xsp_invest; the LinkMovementMethod set below lets a tap on
		// that range call URLSpanNoUnderline.onClick.
		builder.setSpan(new URLSpanNoUnderline(), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4E80A1")),
				3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_agreement.setText(builder);
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		ck_agreement = (CheckBox) findViewById(R.id.ck_agreement);
	}

	// 文本框改变事件
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String initstring = s.toString();
			int sl = s.toString().length();
			// Drops one leading zero when more than one character is typed, so "05" becomes "5".
			// Editing the Editable here runs afterTextChanged again, so "005" goes to "05" and
			// then to "5".
			if (sl > 1 && initstring.startsWith("0")) {
				s.replace(0, 1, "");
			}
			// An empty field shows a zero return; the coupon interest text is reset only when an
			// interest card with a value is chosen.
			if (s.length() == 0) {
				tv_expected.setText(String
						.format(getString(R.string._yuan), "0.00"));
				if (!StringUtils.isEmpty(coupon_type)) {
					if (coupon_type.equals("interestcard")) {
						if (!StringUtils.isEmpty(couponValue)) {
							sj_pay.setText("加息收益" + "0.00元");
						}
					}
				}
			} else if ("0".equals(s.toString())) {
				tv_expected.setText(String
						.format(getString(R.string._yuan), "0.00"));
				if (coupon_type.equals("interestcard")) {
					sj_pay.setText("加息收益" + "0.00元");
				}

			} else {
				// "天" uses the day formula; every other unit, including "个月", uses the month
				// formula.
				if (unit.equals("天")) {
					tv_expected.setText(String.format(
							getString(R.string._yuan),
							expectedDay(s.toString())));
					
					if (coupon_type.equals("interestcard")) {
						// Amount × card rate% × days / 360, e.g. 10000 × 2 / 100 × 30 / 360 =
						// 16.666…, shown as "16.67".
						float calculation = (Float.parseFloat(initstring) * Float
								.parseFloat(couponValue))
								/ 100
								* Float.parseFloat(num) / 360;
						DecimalFormat fnum = new DecimalFormat("##0.00");
						sj_pay.setText("加息收益" + fnum.format(calculation) + "元");
					}
					// Logs the day-based expected return under the tag "num".
					Log.e("num", expectedDay(s.toString()));
				} else {
					tv_expected.setText(String.format(
							getString(R.string._yuan),
							expectedMonth(s.toString())));
					if (coupon_type.equals("interestcard")) {
						// For a term in months: amount × card rate% × months / 12.
						float calculation = (Float.parseFloat(initstring) * Float
								.parseFloat(couponValue))
								/ 100
								* Float.parseFloat(num) / 12;
						sj_pay.setText("加息收益" + new DecimalFormat("##0.00").format(calculation) + "元");
					}
				}
			}
		}
	};

	/** 预期收益：月 */
	private String expectedMonth(String originalMoney) {
		// Turns the base and bonus percentages into fractions, multiplies their sum by the amount
		// and the term in months, divides by 12, then truncates to cents. For example 10000 at 8%
		// + 0% for 1 month gives 800 / 12 = 66.666…, and the floor gives 66.66. The result comes
		// from double-to-string, so a whole value reads like "450.0", not "450.00".
		String aprs = ParseUtils.divideFloatString(apr,
				"100");
		String add_aprs = ParseUtils.divideFloatString(add_apr,
				"100");
		String[] numArr = { originalMoney,
				String.valueOf(ParseUtils.plusFloat(aprs, add_aprs)),
				num };
		String totalnum = ParseUtils.multiplyFloatString(numArr);
		double d = (Double.valueOf(totalnum) / 12);
		return Math.floor(d * 100) / 100 + "";
	}

	/** 预期收益：天 */
	private String expectedDay(String originalMoney) {
		// Same as expectedMonth but over 360 days: 10000 at 7.2% + 0% for 30 days gives 21600 /
		// 360 = 60, returned as "60.0".
		String aprs = String.valueOf(ParseUtils.string2float(apr) / 100.0);
		String add_aprs = String
				.valueOf(ParseUtils.string2float(add_apr) / 100.0);
		String[] numArr = { originalMoney,
				ParseUtils.plusFloatString(aprs, add_aprs), num };
		String totalnum = ParseUtils.multiplyFloatString(numArr);
		double d = (Double.valueOf(totalnum) / 360);
		return Math.floor(d * 100) / 100 + "";
	}

	/** 初始化 商品信息 */
	private void initInfo(String data) {
		String borrow_info = Tool.getString(data, "borrowInfo");
		List<HashMap<String, String>> list_adds = new ArrayList<HashMap<String, String>>();
		// Only the number of cards is used, for the coupon count shown below.
		String adds = Tool.getString(data, "cards");
		list_adds = Tool.getListMapByJsonArrayString(adds);
		String period = Tool.getString(borrow_info, "number");// 投资期限
		String times = Tool.getString(borrow_info, "time"); // 期限单位
		String days = Tool.getString(borrow_info, "days"); // 期限
		leaveMoney = Tool.getString(borrow_info, "leaveMoney");
		limitMoney = Tool.getString(borrow_info, "limitMoney");
		// These four fields feed the return formulas and the amount checks; "time" and "days" are
		// also shown together as the term.
		add_apr = Tool.getString(borrow_info, "aprAdd");
		apr = Tool.getString(borrow_info, "aprBase");
		unit = Tool.getString(borrow_info, "time");
		num = Tool.getString(borrow_info, "days");
		tv_title.setText(Tool.getString(borrow_info, "name"));
		// When ParseUtils.compareFloatSingle returns true for aprAdd against "0.00", the bonus
		// rate follows the base rate with one decimal, e.g. base 8 and bonus 1.50 show "8%+1.5%";
		// otherwise only the base rate shows.
		if (ParseUtils
				.compareFloatSingle(Tool.getString(borrow_info,"aprAdd"), "0.00")) {
			DecimalFormat fnum = new DecimalFormat("##0.0");
			String aprAddText = fnum.format(Float.parseFloat(Tool.getString(
					borrow_info, "aprAdd")));
			tv_apr.setText(Tool.getString(borrow_info, "aprBase")
					+ "%+" + aprAddText + "%");
		} else {
			tv_apr.setText(Tool.getString(borrow_info, "aprBase")
					+ "%");
		}
		tv_times.setText(days + times);
		leavemoney.setText(leaveMoney + "元");
		tv_period.setText(period);
		// The passed-in expected text shows first; the next setText runs the watcher, which
		// overwrites it with a computed value when the amount is not empty.
		tv_expected.setText(expected);
		ed_money.setText(investmoney);
		// Set after the amount so it replaces any coupon text the watcher just wrote.
		sj_pay.setText("无优惠收益");
		can_use_reward = Tool.getString(borrow_info, "canUseCard");
		
		// 优惠券
		if (can_use_reward.equals("0")) {
			ll_seclect.setOnClickListener(null);
			tv_select.setText("项目不支持卡券");
			tv_selectmoney.setVisibility(View.GONE);
		} else {
			tv_selectmoney.setText(list_adds.size() + "张优惠券");
		}
	}

	/**
	 * These coupon fields start empty (couponValue starts null), are set by onActivityResult and
	 * are read by the amount watcher.
	 */
	private String coupon_id = ""; // 优惠卡券id
	String couponValue; // 展示数字
	private String coupon_type = ""; // 卡券类型
	private int lowest_account = 0; // 最低投资金额

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.ll_select:
			Intent intent_ = new Intent();
			investmoney = ed_money.getText().toString();
			String isLogin = fileHelper.getShareProf("islogin");
			// The coupon picker needs the "islogin" preference to be "true" and a non-empty
			// amount; otherwise it goes to login or shows a toast.
			if (isLogin.equals("true")) {
				if (!TextUtils.isEmpty(investmoney)) {
					// Cast to int, so an amount of "1500.8" is sent to the picker as "1500".
					int wholeAmount = (int) ParseUtils
							.string2float(investmoney);
					intent_.putExtra("code", "biaoshi");
					// A term in months is sent as days at 30 per month, so 6 becomes "180"; other
					// units are sent unchanged.
					if (unit.equals("个月")) {
						intent_.putExtra("num",
								String.valueOf(Integer
										.parseInt(num) * 30));
					} else {
						intent_.putExtra("num", num);
					}
					intent_.putExtra("investmoney", String.valueOf(wholeAmount));
					intent_.putExtra("can_use_reward", can_use_reward);
					intent_.setClass(this, MineBonusActivity.class);
					startActivityForResult(intent_, REQUEST_CODE);
				} else {
					Toast.makeText(this, "请先输入投资金额", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				startActivity(PreLoginActivity.class, false);
			}
			break;

		// 确认申请
		case R.id.btn_apply:
			investmoney = ed_money.getText().toString();
			// Checks run in this order and stop at the first failure: agreement ticked, then the
			// amount against the minimum, then against the amount still open. Going by the
			// messages, compareFloat(a, b) returning false means a is below b.
			if (!ck_agreement.isChecked()) {
				showToast("请阅读并确认页面下方的协议与提示！");
			} else if (!ParseUtils.compareFloat(investmoney,
					limitMoney)) {
				showToast("投资金额小于起投余额，请修改！");
			} else if (!ParseUtils.compareFloat(leaveMoney,
					investmoney)) {
				showToast("投资金额大于可投余额，请修改！");
			} else {
				showPayDiolag();
			}
			break;

		case R.id.tv_wholeinvest:// 全部投资
			// The saved balance is floored to whole yuan, so 1234.56 becomes "1234".
			String all_money = fileHelper.getShareProf("balanceMoney");
			int wholeBalance = (int) Math.floor(ParseUtils.string2float(all_money));
			all_money = wholeBalance + "";
			String maxmoney;
			
			// The open amount caps the fill only when compareFloat(balance, open amount) holds and
			// the open amount is positive; otherwise the balance itself is the candidate.
			if (ParseUtils.compareFloat(
					all_money, leaveMoney)
					&& ParseUtils.string2float(leaveMoney) > 0) {
				maxmoney = leaveMoney;
			} else {
				maxmoney = all_money;
			}

			if (ParseUtils.compareFloat(all_money, maxmoney)) {
				// The chosen value is rounded half-up to a whole number before it goes into the
				// field, which runs the watcher.
				ed_money.setText(new BigDecimal(maxmoney).setScale(0,
						BigDecimal.ROUND_HALF_UP)
						+ "");
			} else {
				ed_money.setText(new BigDecimal(all_money).setScale(0,
						BigDecimal.ROUND_HALF_UP)
						+ "");
			}
			
			// Puts the cursor after the new text.
			ed_money.setSelection(ed_money.getText().length());
			break;
		case R.id.tv_fx:
			intent_ = new Intent();
			Bundle bundle_ = new Bundle();
			bundle_.putString("TGA", "风险提示");
			// Opens the risk-warning page in AccountWebView, with its title under "TGA".
			bundle_.putString("url", Api.cgluckurl
					+ "topic/risk_warning");
			intent_.putExtras(bundle_);
			intent_.setClass(this, AccountWebView.class);
			startActivity(intent_);
			break;
		}
	}

	/**
	 * 显示支付弹框
	 */
	private void showPayDiolag() {
		PayDiolag = new AlertDialog.Builder(InvestACommitActivity.this)
				.create();
		// The window's size and content are set after show(), because an AlertDialog builds its
		// own layout while it is being shown and would replace content set earlier.
		PayDiolag.show();
		// 强制布局
		Window window = PayDiolag.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full screen width, with the height fitting the content.
		lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT; // 宽高可设置具体大小
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		PayDiolag.getWindow().setContentView(R.layout.pay_dialog_view);
		TextView tv_colse = (TextView) PayDiolag.getWindow().findViewById(
				R.id.tv_colse);
		tv_colse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PayDiolag.dismiss();
			}
		});

		TextView pay_money = (TextView) PayDiolag.getWindow().findViewById(
				R.id.pay_money);
		// Shows the amount captured when the apply button passed its checks.
		pay_money.setText("￥" + investmoney);

		final TextView tv_yue = (TextView) PayDiolag.getWindow().findViewById(R.id.tv_yue);
		final TextView tv_bank_pay = (TextView) PayDiolag.getWindow().findViewById(
				R.id.tv_bank_pay);

		final CheckBox rb_deflet = (CheckBox) PayDiolag.getWindow().findViewById(
				R.id.rb_deflet);
		final String balanceMoney = fileHelper.getShareProf("balanceMoney");
		// Only the exact string "0" counts as no balance: the bank pays everything, and the
		// checkbox has no listener, so ticking it leaves the split unchanged.
		if (balanceMoney.equals("0")) {
			useBalance = "0";
			tv_yue.setText("0.00");
			tv_bank_pay.setText(investmoney);
			rb_deflet.setChecked(false);
			rb_deflet.setOnCheckedChangeListener(null);
		} else {
			useBalance = "1";
			rb_deflet.setChecked(true);
			// When compareFloatSingle(amount, balance) holds, the whole balance is used and the
			// bank pays the rest, e.g. amount 1000 and balance 300 give 300 and 700; otherwise the
			// balance covers the whole amount and the bank pays "0.00".
			if (ParseUtils.compareFloatSingle(investmoney,balanceMoney)) {
				tv_yue.setText(balanceMoney);
				tv_bank_pay
						.setText(ParseUtils.subtractFloatString(investmoney, balanceMoney));
			} else {
				tv_yue.setText(investmoney);
				tv_bank_pay.setText("0.00");
			}
			rb_deflet
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Re-applies the same split when ticked; unticking switches to
							// bank-only and sets useBalance to "0".
							if (rb_deflet.isChecked()) {
								useBalance = "1";
								if (ParseUtils.compareFloatSingle(investmoney, balanceMoney)) {
									tv_yue.setText(balanceMoney);
									tv_bank_pay.setText(ParseUtils.subtractFloatString(investmoney,balanceMoney));
								} else {
									tv_yue.setText(investmoney);
									tv_bank_pay.setText("0.00");
								}
							} else {
								useBalance = "0";
								tv_yue.setText("0.00");
								tv_bank_pay.setText(investmoney);
							}
						}
					});
		}

		Button btn_invest = (Button) PayDiolag.getWindow().findViewById(
				R.id.btn_invest);
		btn_invest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 确认支付
				invest(tv_yue.getText().toString(), tv_bank_pay.getText()
						.toString());
			}
		});
	}

	/**
	 * 准备支付
	 * */
	private void invest(String yue, String paybank) {
		// The apply button and the dialog's pay button stay disabled while the order request is
		// pending. The callback enables them again on every outcome.
		btn_apply.setEnabled(false);
		final View btn_invest = PayDiolag.getWindow().findViewById(R.id.btn_invest);
		btn_invest.setEnabled(false);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id from TelephonyManager is sent as the "idfa" parameter.
		String idfa = tm.getDeviceId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("borrowId", borrowId);
		// The amount is read again from the field; cardId stays empty when no coupon was chosen.
		map.put("money", ed_money.getText().toString());
		map.put("cardId", coupon_id);
		map.put("useBalance", useBalance);// 1:使用 0:不使用
		map.put("idfa", idfa);
		String mapString = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cgtender,
				DesignTools.design(mapString), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						btn_apply.setEnabled(true);
						btn_invest.setEnabled(true);
						// On success the raw response goes to lmWebActivity as "from", tagged
						// "invest". This screen then finishes, so going back skips it.
						if (msgWhat == 1) {
							Intent intent = new Intent();
							intent.putExtra("from", result);
							intent.putExtra("TAG", "invest");
							intent.setClass(InvestACommitActivity.this,
									lmWebActivity.class);
							startActivity(intent);
							finish();
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share service's SSO handler when one is registered for this
		// request code.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		Log.i(TAG, "onActivityResult" + "requestCode" + requestCode + "\n"
				+ " resultCode=" + resultCode);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			couponValue = data.getStringExtra("jine"); // 面值
			coupon_type = data.getStringExtra("card_type"); // 卡券类型
			coupon_id = data.getStringExtra("id"); // 卡券id

			// Three empty strings mean the coupon was cleared, so the selection text and the
			// coupon interest text are reset.
			if (couponValue != null && couponValue.equals("")
					&& coupon_type.equals("")
					&& coupon_id.equals("")) {
				tv_select.setText("");
				sj_pay.setText("无优惠收益");
			}
			// The minimum amount is truncated, so "100.9" becomes 100; a missing or empty value
			// gives 0.
			if (data.getStringExtra("lowest_account") != null
					&& !data.getStringExtra("lowest_account").equals("")) {
				lowest_account = (int) Float.parseFloat(data
						.getStringExtra("lowest_account")); // 最低投资金额
			} else {
				lowest_account = 0;
			}
			// A reward coupon shows its value in red and a cashback-to-balance message.
			if (coupon_type.equals("reward")) {
				tv_select.setText(Html.fromHtml("<font color='#ff5971'>"
						+ couponValue + "红包 </font>"));
				tv_selectmoney.setText("已使用");
				sj_pay.setText("使用后返现" + couponValue + "元至账户余额");
			}

			if (coupon_type.equals("interestcard")) {
				tv_select.setText(Html.fromHtml("<font color='#ff5971'>"
						+ couponValue + "%加息卡</font>"));
				tv_selectmoney.setText("已使用");
				// This uses the amount saved when the coupon screen was opened, not whatever is in
				// the field now. The term counts in days (/360) or in months (/12).
				float calculation = (Float.parseFloat(investmoney) * Float
						.parseFloat(couponValue)) / 100 * Float.parseFloat(num) / (unit.equals("个月") ? 12 : 360);
				// For example 10000 at a 1% card for 3 months gives 10000 × 1 / 100 × 3 / 12 = 25,
				// shown as "25.00".
				DecimalFormat fnum = new DecimalFormat("##0.00");
				sj_pay.setText("加息收益" + fnum.format(calculation) + "元");
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Clickable agreement text drawn without an underline. A tap opens the agreement for this loan
	 * under the key "ID": InvestLoanAgreementActivity when "islogin" is "true", otherwise
	 * LoanAgreementActivity.
	 */
	private class URLSpanNoUnderline extends ClickableSpan{

		public URLSpanNoUnderline(){
			
		}
		
		@Override
		public void onClick(View widget) {
			if (fileHelper.getShareProf("islogin").equals("true")) {
				startActivity("ID", borrowId, InvestLoanAgreementActivity.class, false);
			}else {
				startActivity("ID", borrowId, LoanAgreementActivity.class, false);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);	
			// Draws the span in the same #4E80A1 as the ForegroundColorSpan put on the same range,
			// with no underline.
			ds.setUnderlineText(false);
			ds.setColor(Color.parseColor("#4E80A1"));
		}		
		
	}
}
