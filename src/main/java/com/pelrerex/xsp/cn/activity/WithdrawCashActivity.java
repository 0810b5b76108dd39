/*
 * Runs the withdrawal screen. Each resume first fills the card, balance, fee and free-count views
 * from values read through fileHelper.getShareProf, then posts a user-info request whose callback
 * rewrites those views and stores the returned fields through fileHelper. Typing an amount
 * recomputes the arrival amount from the input and the stored cashFee. The apply button checks the
 * amount against the fee and the stored balance before cashApply posts it and opens lmWebActivity
 * with the raw response, so withdraw_money must be set by onClick before cashApply runs.
 */
package com.pelrerex.xsp.cn.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.ParseUtils;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.EmptyView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/******************
 * 
 * 描述：提现申请页
 *******************/
public class WithdrawCashActivity extends BaseActivity{
	
    private EditText ed_subbranch;
    private EditText ed_paypassword;
	private TextView tv_paypassword;
	private TextView tv_cardnum,tv_banlance,tv_sj_money;
	private ImageView bank_img;
	private LinearLayout linear_authentication,linear_unauthentication,linear_bank;
	private Button btn_authentication,btn_apply;
	private EditText ed_money;
	/**
	 * withdraw_money is captured from ed_money when apply is tapped and is the only value
	 * cashApply sends.
	 */
	private String bankname = "",cardnum = "",bank_code = "",bank = "",bank_id="", branch = "",balance_money="",withdraw_money="",paypassword="",bank_info = "",area_id_string = "";
	private EmptyView view_empty;
	private TextView all_cash,tv_cashfee,tv_times;
	private static final int BANKINFO = 0,UNSEND=1,SENDING=2,TIMEOUT=3;
	private String data;
	private int spwidth;
	private int timeout = 1;
	private String strProvince,strCity,strDistrict;
	private final int RESULT_CODE = 101,REQUEST_CODE = 1;
	private String provinceId = "",cityId = "", districtId = "";
	private boolean hasMeasured = false;
	private ImageView withcashquestion;
	private AlertDialog questionDialog = null;
	private AlertDialog payPasswordDialog = null;
	private AlertDialog BankCodeDialog = null;
	private TextView withdrawinformation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_withdraw_cash);
		initTitle();
		// Views are looked up here so that onResume, which runs after onCreate, can write cached
		// values into them.
		findView();
	}

	private void findView() {
		ed_money = (EditText) findViewById(R.id.ed_money);
		// The watcher fires on every change, including the text set by the all_cash button, so the
		// arrival amount always follows the input.
		ed_money.addTextChangedListener(textWatcher);
		tv_cashfee = (TextView) findViewById(R.id.tv_cashfee);//提现手续费
		tv_times = (TextView) findViewById(R.id.tv_times);//提现次数
		tv_cardnum = (TextView) findViewById(R.id.tv_cardnum);
		tv_banlance = (TextView) findViewById(R.id.tv_banlance);
		tv_sj_money = (TextView) findViewById(R.id.tv_sj_money);
		bank_img = (ImageView) findViewById(R.id.bank_img);
		btn_apply = (Button) findViewById(R.id.btn_apply);
		all_cash = (TextView) findViewById(R.id.all_cash);
		all_cash.setOnClickListener(this);
		// These clicks go to the shared onClick switch below.
		btn_apply.setOnClickListener(this);
		
		withdrawinformation = (TextView) findViewById(R.id.withdrawinformation);
		withdrawinformation.setOnClickListener(this);
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.withdraw_cash, 0, 0, View.VISIBLE);
		// Left and right title areas route to onClick, where left finishes the screen and right
		// opens the cash record list.
		linearLeft.setOnClickListener(this);
		linearRigth.setOnClickListener(this);
		linearLeft.setOnClickListener(this);
	}
	// 输入提现金额时显示扣除手续费后的实际到账金额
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
			
			// An empty field shows 0元 directly, avoiding a parse of an empty difference.
			if(ed_money.getText().toString().equals("")){
				tv_sj_money.setText("0元");
			}else {
				// The stored fee is taken from the input, for example input 100 and cashFee 2 give
				// 98 and show 98元, while input 1 with fee 2 gives -1, so the else branch shows 0元
				// instead of a negative amount.
				float f=Float.parseFloat(ParseUtils.subtractFloatString(ed_money.getText().toString(),fileHelper.getShareProf("cashFee")));
				  if(f>0){
					  tv_sj_money.setText(ParseUtils.subtractFloatString(ed_money.getText().toString(),fileHelper.getShareProf("cashFee")) + "元");
				  }else{
					  tv_sj_money.setText("0元");
				  }
			}
		}
	};

	private void loadingAuthentication() {
		showProgress("数据加载中…");
		AsyncTaskUtils atu = new AsyncTaskUtils();
		 // The request carries no extra parameters, only what DesignTools.design() builds.
		 atu.request_post(Api.cggetUserInfo, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int what, String api, String result) {
				JSONObject data = Tool.getJsonObject(result);
				// The progress is closed before the outcome is checked, so it clears on success,
				// error codes and network failure alike.
				closeProgress();
				// A what value other than 1 is passed to Http_Status_Tips to show the network
				// error.
				if (what == 1) {
				// Only a code of "0" is treated as success; any other code shows the server's msg
				// as a toast and leaves the views unchanged.
				if(Tool.getString(data, "code").equals("0")){
					// The data field is kept as a string, and the following Tool.getString calls
					// read each user field from it.
					String userInfo=Tool.getString(data, "data");
					
				tv_banlance.setText(Tool.getString(userInfo, "balanceMoney")+"元");
				tv_cashfee.setText(Tool.getString(userInfo, "cashFee")+"元");
				tv_times.setText("剩余免费提现次数"+Tool.getString(userInfo, "cashFreeNum")+"次");
				//提现信息
				fileHelper.putString("realname", Tool.getString(userInfo, "name"));
				fileHelper.putShareProf("phone", Tool.getString(userInfo, "phone"));
				fileHelper.putString("bankImg", Tool.getString(userInfo, "bankImg"));//银行图标
				fileHelper.putString("bankPhone", Tool.getString(userInfo, "bankPhone"));
				fileHelper.putString("bankCard", Tool.getString(userInfo, "bankCard"));//银行卡号
				fileHelper.putString("bank", Tool.getString(userInfo, "bank"));//银行
				String status = Tool.getString(userInfo, "status");//状态
			// Status "1" stores all three flags as "0", status "2" stores bank "0" and user and
			// pay password "1", and any other value, including an empty one, stores all three as
			// "1".
			if(status.equals("1")){
				
				fileHelper.putString("bankStatus", "0");
				fileHelper.putString("userStatus", "0");
				fileHelper.putString("payPasswordStatus", "0");
			}else if(status.equals("2")){
				
				fileHelper.putString("bankStatus", "0");
				fileHelper.putString("userStatus", "1");
				fileHelper.putString("payPasswordStatus", "1");
				
			}else{
				
				fileHelper.putString("bankStatus", "1");
				fileHelper.putString("userStatus", "1");
				fileHelper.putString("payPasswordStatus", "1");
			}
			// This stored fee is what the text watcher and the apply check read back.
			fileHelper.putString("cashFee", Tool.getString(userInfo, "cashFee"));//提现手续费
			fileHelper.putString("cashFreeNum", Tool.getString(userInfo, "cashFreeNum"));//提现免费次数
			fileHelper.putString("balanceMoney", Tool.getString(userInfo, "balanceMoney"));//账户余额
			fileHelper.putString("company", Tool.getString(userInfo, "company"));
			fileHelper.putShareProf("perLimit", Tool.getString(userInfo, "perLimit"));//单笔限额
			fileHelper.putShareProf("dayLimit", Tool.getString(userInfo, "dayLimit"));//日限额
			fileHelper.putShareProf("bankDetail", Tool.getString(userInfo, "bankDetail"));//银行卡明细
			
			// The bank icon URL is the image host followed by the returned bankImg path.
			imageLoader.displayImage(Api.cgimghost + Tool.getString(userInfo, "bankImg"), bank_img);

				}else {
					showToast(Tool.getString(data, "msg"));
				}

				} else {
					Http_Status_Tips.ShowHttpStatusTips(what, mContext);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Cached values are shown at once so the screen is not blank while the refresh request
		// below is pending.
		if (fileHelper.getShareProf("bankCard").equals("")) {
			tv_cardnum.setText("请添加银行卡");
		} else {
			tv_cardnum.setText(fileHelper.getShareProf("bank")
					+ "("
					+ Utils.hintCardnum(fileHelper
							.getShareProf("bankCard")) + ")");
		}
		if(fileHelper.getShareProf("balanceMoney").equals("")){
			
			tv_banlance.setText("");
			
		}else {
			
			tv_banlance.setText(fileHelper.getShareProf("balanceMoney"));
			
		}
		if(fileHelper.getShareProf("cashFee").equals("")){
			
			tv_cashfee.setText(fileHelper.getShareProf("cashFee"));

		}else {

			tv_cashfee.setText(fileHelper.getShareProf("cashFee"));
		}
		if(!fileHelper.getShareProf("cashFreeNum").equals("")){
			
			tv_times.setText(fileHelper.getShareProf("cashFreeNum"));
			
		}
		
		// The request runs on every resume, so returning from another screen refreshes balance,
		// fee and card data.
		loadingAuthentication();
		
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.linear_title_right:
			startActivity(AccountCashListAcitivity.class, true);
			finish();
			break;
		case R.id.btn_apply:
			withdraw_money  = ed_money.getText().toString(); 
			// The fee check runs first: when ParseUtils.compareFloat returns true for the stored
			// cashFee and the entered amount, a toast asks for a positive arrival amount and
			// nothing is sent.
			if(ParseUtils.compareFloat(fileHelper.getShareProf("cashFee"),withdraw_money)){
	            showToast("实际到账金额应大于零,方可提现!");

			}else if(ParseUtils.string2float(withdraw_money)>ParseUtils.string2float(fileHelper.getShareProf("balanceMoney"))){
				
				// Reached when the entered amount is above the stored balance, for example 500
				// against 300, and again nothing is sent.
				showToast("提现金额大于可用余额，请修改!");
			}else{
				// Only reached after both checks pass.
				cashApply();
			}
			
			break;
		case R.id.all_cash:
			// Filling the whole balance triggers the text watcher, so the arrival amount updates
			// too.
			ed_money.setText(fileHelper.getShareProf("balanceMoney"));
			
			break;
			case R.id.withdrawinformation://提现信息说明
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("TGA", "提现说明");
				// The explanation page is loaded in AccountWebView by a fixed article query
				// appended to the cgluckurl base.
				b.putString("url", Api.cgluckurl+"More/getArticleByNid?nid=cash_declaration&type=1");
				intent.putExtras(b);
				intent.setClass(WithdrawCashActivity.this, AccountWebView.class);
				startActivity(intent);
				break;
			case R.id.withcashquestion:
				showQustion();//提现疑问提示
				break;
		default:
			break;
		}
	}
	/**
	 * 提现申请时 提现交易密码未设置
	 */
	private void showPayPassword(){
		// The dialog is shown before its window content is replaced, so the custom layout and its
		// buttons can be looked up from the window afterwards.
		payPasswordDialog = new AlertDialog.Builder(this).create();
		payPasswordDialog.show();
		payPasswordDialog.getWindow().setContentView(R.layout.paypassword_dialog_view);
		Button colse = (Button) payPasswordDialog.getWindow().findViewById(R.id.colse);
		colse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payPasswordDialog.dismiss();
			}
		});
		Button btn_goCg = (Button) payPasswordDialog.getWindow().findViewById(R.id.btn_invest);
		btn_goCg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the pay password setting screen and then closes this prompt.
				startActivity(SettingPaypwdActivity.class, null);
				payPasswordDialog.dismiss();
			}
		});
	}
	private void showQustion() {
		// Each call builds a new dialog and overwrites the field with it.
		questionDialog = new AlertDialog.Builder(this).create();
		questionDialog.show();
		questionDialog.getWindow().setContentView(R.layout.dialog_question_view);
		questionDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				questionDialog.dismiss();
			}
		});
		TextView title = (TextView) questionDialog.getWindow().findViewById(R.id.dialog_title);
		TextView tvOne = (TextView) questionDialog.getWindow().findViewById(R.id.tv_one);
		TextView tvtwo = (TextView) questionDialog.getWindow().findViewById(R.id.tv_two);
		TextView  tvthree = (TextView) questionDialog.getWindow().findViewById(R.id.tv_three);
		Drawable nav_up=getResources().getDrawable(R.drawable.redwrithcash);
		// setCompoundDrawables uses the drawable's own bounds, so without setting them the icon
		// would not be drawn.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		title.setCompoundDrawables(nav_up, null, null, null);
		// The title and three lines are fixed text, not values returned by the server.
		title.setText("提现免费次数问题");
		tvOne.setText("每月前三笔提现免费");
		tvtwo.setText("每月第四笔提现开始，按2元/笔进行收取");
		tvthree.setText("提现手续费由是第三方支付平台向用户收取的费用");


	}
	private void cashApply() {
		showProgress(getString(R.string.upload_loading));
		Map<String, String> map = new HashMap<String, String>();
		// Only the amount is sent; TreeMapUtil turns the map into the parameter string passed to
		// DesignTools.design.
		map.put("amount", withdraw_money);
		String params = TreeMapUtil.getMapString(map);
		AsyncTaskUtils au = new AsyncTaskUtils();
		au.request_post(Api.lmcglmCash, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int what, String api,String result) {
						Tool.getJsonObject(result);
						closeProgress();
						if (what == 1) {
								Intent intent=new Intent();
								// The raw response string is handed over unparsed as the "from"
								// extra, tagged withdrawcash, for lmWebActivity to use.
								intent.putExtra("from", result);
								intent.putExtra("TAG", "withdrawcash");
								intent.setClass(WithdrawCashActivity.this, lmWebActivity.class);
					             startActivity(intent);
						} else {
							// Failures show the HTTP status tip and stay on this screen.
							Http_Status_Tips.ShowHttpStatusTips(what, getBaseContext());
						}
					}
				});

	}
	
}
