/*
 * Recharge screen: it shows the bound card, balance and limits cached in shared preferences, then
 * refreshes balance and limits from the server on every resume. Tapping recharge posts the entered
 * amount and hands the raw server response to lmWebActivity. The agreement line contains a
 * clickable span that opens UserRechargeActivity, and a static Handler lets message 110 close the
 * screen.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.MoneyUitl;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值
 */
@SuppressLint({ "DefaultLocale", "ResourceAsColor" })
public class RechargeActivity extends BaseActivity {
	private Button btn_recharge;
	private TextView bank_id;
	private ImageView iv_logo;
	private EditText tv_phone;
	private EditText ed_code;
	private EditText ed_recharge;
	private CheckBox ck_agreement;
	private TextView text_limit, tv_select, tv_balance,invest_money;
	private TextView tv_agreement, tv_selectmoney;
	private Button btn_authentication;
	private PopupWindow popupWindow;
	private LinearLayout ll_select, linear_unauthentication,
			linear_authentication;
	private ImageView iv_unauthentication;
	private TelephonyManager tm;
	public String bankid;
	public String signphone;
	private TextView tv_phone_code;
	private Button tv_get;
	private final int RESULT_CODE = 101;
	private final int REQUEST_CODE = 1;
	// Set in onCreate to a Handler whose callback is this activity, so it always points at the
	// instance created most recently; messages arrive in handleMessage.
	public static Handler handler;
	public String oneQuota,dayQuota,balance="0.00";
	private HashMap<String, String> map = new HashMap<String, String>();
	// Private and never reassigned in this class, so it stays "" and message 110 always reaches
	// the finish() branch.
	private String TAG = "";
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private String is_default = "", card_num = "";
	public String card_name, logo_yd;
	private String  id = "";
	private String lianlian="";
	// money is copied from the input on each recharge tap; pay() reads the field text again
	// itself.
	private String user_id = "", money = "0", addtime = "", remark = "", trade_no = "",
			pay_type = "", notify_url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_recharge);
		handler = new Handler(this);
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.recharge, 0, 0, View.VISIBLE);
		linearLeft.setOnClickListener(this);
		linearRigth.setOnClickListener(this);
	}

	private void findView() {
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);
		tv_select = (TextView) findViewById(R.id.tv_select);
		text_limit = (TextView) findViewById(R.id.text_limit);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		ed_recharge = (EditText) findViewById(R.id.ed_recharge);
		// The watcher rejects input that starts with '.'.
		ed_recharge.addTextChangedListener(new EditChangedListener());
		ck_agreement=(CheckBox) findViewById(R.id.ck_agreement);
		ck_agreement.setOnCheckedChangeListener(this);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.ck_recharge));
		ClickableSpan span = new URLSpanNoUnderline();
		// Both spans cover characters 7 to 15 (8 characters) of the ck_recharge string, so
		// changing that resource text means changing these offsets too.
		builder.setSpan(span, 7, 7+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan userProtocol = new ForegroundColorSpan(Color.parseColor("#4E80A1"));
		builder.setSpan(userProtocol, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_agreement.setText(builder);
		// LinkMovementMethod is needed for the ClickableSpan to receive taps.
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				backgroundAlpha(1f);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						backgroundAlpha(70f);
					}
				}, 500);
			}
		}
	}

	@Override
	protected void onResume() {
		// An empty "bankCard" shows a placeholder text, and onClick for ll_select compares against
		// that exact text to decide whether to open AppendBankcardActivity.
		if (fileHelper.getShareProf("bankCard").equals("")) {
			tv_select.setText("请添加银行卡");
		} else {
			card_name = fileHelper.getShareProf("bank");
			card_num = fileHelper.getShareProf("bankCard");
			logo_yd = fileHelper.getShareProf("bankImg");
			tv_select.setText(fileHelper.getShareProf("bank")+"("
					+Utils.hintCardnum(fileHelper.getShareProf("bankCard"))+")");
			// The logo is loaded from Api.cgimghost joined with the stored image path.
			imageLoader.displayImage(Api.cgimghost + logo_yd, iv_logo, Config.options);
		}
		if (fileHelper.getShareProf("balanceMoney").equals("")) {
			tv_balance.setText("");
		} else {
			tv_balance.setText(fileHelper.getShareProf("balanceMoney")+"元");
		}
		// An empty cached "perLimit" hides the limit line; a successful loadingAuthentication
		// makes it visible again.
		if (fileHelper.getShareProf("perLimit").equals("")) {
			text_limit.setVisibility(View.GONE);
		} else {
			text_limit.setText("*单笔" + fileHelper.getShareProf("perLimit") + "元,单日" + fileHelper.getShareProf("dayLimit") + "元.");
		}
			// The server refresh runs on every resume and overwrites the cached balance and limit
			// text set above.
			loadingAuthentication();
		// super.onResume runs last, after the views are filled.
		super.onResume();
	}
	// 获取用户余额及充值限额
	private void loadingAuthentication() {
		// The progress dialog is closed first in the callback, whatever the outcome.
		showProgress("数据加载中…");
		new AsyncTaskUtils().request_post(Api.cggetUserInfo,DesignTools.design() , new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int what, String api, String result) {
				JSONObject object = Tool.getJsonObject(result);
				closeProgress();
				if (what == 1) {
					if (Tool.getString(object, "code").equals("0")) {
						String mDataString = Tool.getString(object,
								"data");
						tv_balance.setText(Tool.getString(mDataString, "balanceMoney")+"元");

						// The limits from the response go through MoneyUitl.getMoney with a "万元"
						// suffix, so this text replaces the differently formatted cached line set
						// in onResume.
						text_limit.setText("单笔限额"
								+ MoneyUitl.getMoney(Tool.getString(
										mDataString, "perLimit"))
								+ "万元,单日限额"
								+ MoneyUitl.getMoney(Tool.getString(
										mDataString, "dayLimit")) + "万元.");
						text_limit.setVisibility(View.VISIBLE);
					} else {
						showToast(Tool.getString(object, "msg"));
					}
				} else {
					Http_Status_Tips.ShowHttpStatusTips(what, mContext);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.linear_title_right:
			Intent intent=new Intent();
			intent.setClass(RechargeActivity.this, RechargeListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_select:
			// The choice rests on the displayed text matching the placeholder set in onResume.
			if (tv_select.getText().toString().equals("请添加银行卡")) {
				startActivity(AppendBankcardActivity.class, null);
			}
			break;
		case R.id.btn_recharge:
			// The amount is not validated here; an empty field is sent as "".
			money=ed_recharge.getText().toString();
			pay();
			break;
		default:
			break;
		}
	}
	
	private void pay() {
		showProgress("充值中请稍等");
		Map<String, String> map = new HashMap<String, String>();
		map.put("money", ed_recharge.getText().toString());
		String params = TreeMapUtil.getMapString(map);
		AsyncTaskUtils mAsyncTaskUtils=new AsyncTaskUtils();
		mAsyncTaskUtils.request_post(Api.lmcglmRecharge,DesignTools.design(params) , new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int what, String api, String result) {
				// The parsed result is discarded and the server code is not checked; when what ==
				// 1 the whole raw response goes to lmWebActivity as the "from" extra, with TAG
				// "recharge".
				Tool.getJsonObject(result);
				closeProgress();
				if (what == 1) {
					Intent intent=new Intent();
					intent.putExtra("from", result);
					intent.putExtra("TAG", "recharge");
					intent.setClass(RechargeActivity.this, lmWebActivity.class);
					startActivity(intent);
				} else {
					Http_Status_Tips.ShowHttpStatusTips(what, getBaseContext());
				}
			}
		});
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the whole window's alpha; 1f is fully opaque.
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 110:
			if (TAG.equals("NVEST")) {
			} else if (TAG.equals("MORE")) {
				startActivity(HomeTabActivity.class, null);
			} else {
				finish();
			}
			break;
		}
		return super.handleMessage(msg);
	}
	class EditChangedListener implements TextWatcher {
		/**
		 * A snapshot of the text before each edit, used to undo a rejected change.
		 */
		String origin ;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			origin = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Text starting with '.' is replaced by the snapshot; for example, typing "." into an
			// empty field gives origin "", so the field is set back to "".
			if (s.toString().startsWith(".")) {
				ed_recharge.setText(origin);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	/**
	 * 用户协议文字
	 */
	private class URLSpanNoUnderline extends ClickableSpan{
		public URLSpanNoUnderline() {
		}
		//只要重写这个方法，设置textpaint的几个属性
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(Color.parseColor("#4E80A1"));
		}

		@Override
		public void onClick(View widget) {
			// Tapping the agreement span opens UserRechargeActivity.
			startActivity(UserRechargeActivity.class, null);
		}
	}
}
