/*
 * Account settings screen for a signed-in or signed-out user. findView binds the rows and restores
 * the gesture-lock switch and push setting from stored preferences. Each onResume sets up the
 * login/logout button, then sends two cggetUserInfo requests and one cggetAddressList request;
 * their callbacks fill rows and cache profile fields in fileHelper. Every row click goes through
 * one onClick switch, which opens another activity or builds a dialog. Logging out clears stored
 * credentials and cached profile values, then closes the screen.
 */
package com.pelrerex.xsp.cn.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.MyApplication;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils.ConnectionsCallback;
import com.pelrerex.xsp.cn.utils.DataCleanManager;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.MyTabRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity  {
	
	/**
	 * Values stored as the tag of btn_loginout in onResume. onClick reads the tag back to decide
	 * between opening the login screen and logging out.
	 */
	private static final int TAG_LOGIN = 1 ;
	
	private static final int TAG_LOGINOUT = 2 ;
	
	/**
	 * Rows are bound in findView. Most are wired to this activity's onClick, whose switch picks
	 * the action by view id.
	 */
	private MyTabRow row_username ; // 用户账号
	private MyTabRow row_phonenum ;
	private MyTabRow row_gesture_pwd ;
	private MyTabRow row_login_pwd ;
	private MyTabRow row_address ;
	private MyTabRow row_delete ; 
	private MyTabRow row_pay_pwd ;
	private MyTabRow miss_pay_pwd, row_bank;
	private MyTabRow row_authentication;//身份认证
	private MyTabRow row_fenxian;//风险测评
	private Button btn_loginout ;
	private LinearLayout linear_account;
	
	private RelativeLayout rl_gesture_password;
	/**
	 * The switch has an inverted sense: checked means the gesture lock is off ("no" stored under
	 * gesture_pwd), and unchecked means it is on.
	 */
	private ToggleButton sw_gesture_password;

	
	/**
	 * Reassigned in every onCreate, so as a static field it refers to the handler of the most
	 * recently created instance.
	 */
	public static Handler handler;
	
	/**
	 * Address entries from the last cggetAddressList response. The list is cleared before each
	 * parse so that repeated onResume calls do not pile up duplicates.
	 */
	private  List<HashMap<String,String>> data=new ArrayList<HashMap<String,String>>();
	
	/**
	 * Each show method stores its newly built dialog in one of these fields so that the button
	 * listeners can dismiss it.
	 */
	private AlertDialog questionDialog=null; 
	private AlertDialog bankDialog=null;
	private AlertDialog cgDialog=null;
	private AlertDialog JHDialog=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme) ;
		setContentView(false,R.layout.act_setting);
		handler = new Handler(this);
		initTitle();
		findView();
	}

	

	
	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.setting,0);
		// Clicks on the title bar's left area reach the linear_title_left case in onClick, which
		// acts as back.
		linearLeft.setOnClickListener(this);

	}

	//给控件设置监听
	private void findView() {
		
		row_username = (MyTabRow) findViewById(R.id.row_username);
		row_phonenum = (MyTabRow) findViewById(R.id.row_phonenum);
		row_gesture_pwd = (MyTabRow) findViewById(R.id.row_gesture_pwd);
		row_address = (MyTabRow) findViewById(R.id.row_address);
		row_bank=(MyTabRow) findViewById(R.id.row_bank);
		row_delete=(MyTabRow) findViewById(R.id.row_deletesss);
		row_delete.setOnClickListener(this);
		btn_loginout = (Button) findViewById(R.id.btn_loginout);
		btn_loginout.setOnClickListener(this);
		miss_pay_pwd=(MyTabRow) findViewById(R.id.row_miss_pay_pwd);
		row_fenxian=(MyTabRow) findViewById(R.id.row_fengxian);
		row_fenxian.setOnClickListener(this);
		// Shows the stored risk result at once. loadingAuthentication overwrites it with the
		// server value when the response arrives.
		row_fenxian.setContentText(fileHelper.getShareProf("risk"));
		
		rl_gesture_password = (RelativeLayout) findViewById(R.id.rl_gesture_password);
		sw_gesture_password = (ToggleButton) findViewById(R.id.sw_gesture_password);
		
		// On first run the value is empty and gets seeded as "no", so the check below takes the
		// "no" branch and hides the gesture row.
		if(fileHelperConfig.getShareProf("gesture_pwd").equals("")){
			fileHelperConfig.putShareProf("gesture_pwd", "no");
			sw_gesture_password.setChecked(false);
		}
		
		// Example mapping: stored "yes" leaves the switch unchecked and shows the gesture row;
		// stored "no" checks the switch and hides the row.
		if(fileHelperConfig.getShareProf("gesture_pwd").equals("yes")){
			sw_gesture_password.setChecked(false);
			row_gesture_pwd.setVisibility(View.VISIBLE);
		}else if(fileHelperConfig.getShareProf("gesture_pwd").equals("no")){
			sw_gesture_password.setChecked(true);
			row_gesture_pwd.setVisibility(View.GONE);
		}
		
		// The listener is registered after the initial setChecked calls, so restoring the state
		// above does not write back to preferences.
		sw_gesture_password.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Persists the change immediately. Checking stores "no" and hides the row;
				// unchecking stores "yes" and shows it.
				if(sw_gesture_password.isChecked()){
					fileHelperConfig.putShareProf("gesture_pwd", "no");
					row_gesture_pwd.setVisibility(View.GONE);
				}else{
					fileHelperConfig.putShareProf("gesture_pwd", "yes");
					row_gesture_pwd.setVisibility(View.VISIBLE);
				}
			}
		});
		
		row_login_pwd = (MyTabRow) findViewById(R.id.row_login_pwd);
		row_pay_pwd = (MyTabRow) findViewById(R.id.row_pay_pwd);
		row_login_pwd.setOnClickListener(this);
		row_pay_pwd.setOnClickListener(this);
		row_gesture_pwd.setOnClickListener(this);
		row_address.setOnClickListener(this);
		miss_pay_pwd.setOnClickListener(this);
		
		// The push setting defaults to "yes" when it has never been stored.
		if(fileHelperConfig.getShareProf("settings_push").equals(""))
		{
			fileHelperConfig.putShareProf("settings_push", "yes");
		}
		
		
		if(!fileHelperConfig.getShareProf("settings_push").equals("yes"))
		{
			fileHelperConfig.getShareProf("settings_push").equals("no");
		}
		
		linear_account = (LinearLayout)findViewById(R.id.linear_account);
		
		/* 给“清除缓存”设置值 */
		try {
			// Shows the current cache size in the clear-cache row. If computing it throws, the
			// trace is printed and the row keeps its layout text.
			row_delete.setContentText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so returning from LoginActivity updates the button and the
		// account section without recreating the activity.
		if(fileHelper.getShareProf("islogin").equals("true"))
		{
			linear_account.setVisibility(View.VISIBLE);
			btn_loginout.setText(R.string.login_out);
			btn_loginout.setTag(TAG_LOGINOUT);
		}else
		{
			btn_loginout.setText(R.string.login);
			btn_loginout.setTag(TAG_LOGIN);
			linear_account.setVisibility(View.GONE);
		}
		
		
		// 设置页面
		loadingData();
		// Together with loadingData, this sends two requests to cggetUserInfo and one to
		// cggetAddressList. Their callbacks touch different rows and can arrive in any order.
		loadingAuthentication();
		initAddressDatas();
	}



	//身份认证
	private void loadingAuthentication() {
		// The callback closes the progress before it checks the status, so the indicator is
		// dismissed on success and on failure alike.
		showProgress("数据加载中…");
		new AsyncTaskUtils().request_post(Api.cggetUserInfo, DesignTools.design(),
				new ConnectionsCallback() {
			
			@Override
			public void callBack(int msgWhat, String api, String result) {
				
				JSONObject jsonObject = Tool.getJsonObject(result);
				closeProgress();
				// msgWhat 1 means the HTTP call completed, and other values go to
				// Http_Status_Tips. Inside a completed call, code "0" means success; any other
				// code is ignored here without a message.
				if(msgWhat == 1){
					
					if (Tool.getString(jsonObject, "code").equals("0")) {
						
						String data = Tool.getString(jsonObject, "data");
						// Caches the profile fields from the "data" object so that other code can
						// read them through fileHelper without a new request.
						fileHelper.putString("realname", Tool.getString(data, "name"));
						fileHelper.putShareProf("phone", Tool.getString(data,"phone"));
						fileHelper.putString("bankImg", Tool.getString(data, "bankImg"));
						fileHelper.putString("idCard", Tool.getString(data, "idCard"));
						fileHelper.putString("bankPhone", Tool.getString(data, "bankPhone"));
						fileHelper.putString("bankCard", Tool.getString(data, "bankCard"));
						fileHelper.putString("bank", Tool.getString(data, "bank"));
						fileHelper.putString("isActivate", Tool.getString(data, "isActivate"));
						fileHelper.putString("risk", Tool.getString(data, "risk"));
						row_fenxian.setContentText(Tool.getString(data, "risk"));
					}
					
				}else {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, mContext);
				}
				
			}
		});
		
	}


	@SuppressWarnings("static-access")
	private void loadingData() {
		
		showProgress("数据加载中…");
		new AsyncTaskUtils().request_post(Api.cggetUserInfo, DesignTools.design(),
				new ConnectionsCallback() {
			
			@Override
			public void callBack(int msgWhat, String api, String result) {
				
				JSONObject jsonObject = Tool.getJsonObject(result);
				closeProgress();
				if(msgWhat == 1){
					
					if (Tool.getString(jsonObject, "code").equals("0")) {
						
						String data = Tool.getString(jsonObject, "data");
						
						String realname= Tool.getString(data, "name");// 真实姓名
						String bankCard = Tool.getString(data, "bankCard");
						String bank=Tool.getString(data, "bank");
						String phonenum=Tool.getString(data, "phone");
						
						// Masks the middle four digits of an 11-digit run, so "12345678901"
						// becomes "123****8901". A string without such a run is left unchanged.
						phonenum=phonenum.replaceAll("(\\d{3})\\d{4}(\\d{4})",
								"$1****$2");
						
						
						/* 用户账号 */
						if("".equals(realname)){
							// An empty name means the identity is not verified. The row then
							// becomes a link handled by the row_username case in onClick.
							// Otherwise it shows the name and its click listener is removed.
							row_username.setContentText("去认证");
							row_username.setArrowImageResource(R.drawable.i_icon_right_arrow);
							row_username.setOnClickListener(SettingActivity.this);
						}else{
							row_username.setContentText(realname);
							row_username.setOnClickListener(null);
						}
						
						/* 银行卡*/
						String bankStatus = Tool.getString(data, "status");
						// Only status "3" counts as a bound card. Any other value, including an
						// empty one, shows the bind prompt and makes the row clickable.
						if(!bankStatus.equals("3")){ // 未绑卡
							row_bank.setContentText("去绑卡");
							row_bank.setArrowImageResource(R.drawable.i_icon_right_arrow);
							row_bank.setOnClickListener(SettingActivity.this);
						}else{ // 绑卡
							bankCard.substring(bankCard.length()-4);
							// The card number must have at least four characters, or substring
							// throws. For example, bank "ABC" with a card ending in 7890 shows
							// "ABC(7890)".
							String cardTail = bankCard.substring(bankCard.length()-4, bankCard.length());
							row_bank.setContentText(bank + "("+cardTail + ")");
							row_bank.setOnClickListener(null);
						}
						
						// 手机号码
						row_phonenum.setContentText(phonenum);	
						
						// 手势密码
						if (MyApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
							// The label depends on whether a lock pattern is already saved: modify
							// if one exists, create if not.
							row_gesture_pwd.setLabelText(getString(R.string.modify_gesture_pwd));
						} else {
							row_gesture_pwd.setLabelText(getString(R.string.create_gesture_pwd));
						}
						
					}else {
						// On a non-"0" code, the server's msg text is shown as a toast.
						showToast(Tool.getString(jsonObject, "msg"));
					}
				}else {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, mContext);
				}
				
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.row_address:// 地址管理
			// The choice depends on the text set by parseaddressJson. "未设置" (no address) opens
			// SettingAddressActivity; any other text, including the layout default before the
			// response arrives, opens AddAdressActivity.
			if (row_address.getContentText().equals("未设置")) {
				startActivity(SettingAddressActivity.class,null);
			} else {
				startActivity(AddAdressActivity.class,null);
			}
			break;
		case R.id.row_bank:// 托管
			startActivity(CustodyOfFundsActivity.class,null);
			break;
		case R.id.btn_loginout:
			// The tag is set in onResume, which runs before the button can be clicked, so the
			// unboxing cast finds a value.
			int tag = (Integer) v.getTag();
			switch (tag) {
			case TAG_LOGINOUT:
				loginOut();
				break;
			case TAG_LOGIN:
				
				Bundle b = new Bundle();
				// The "SETTING" value under "TAG" tells LoginActivity where it was opened from.
				b.putString("TAG", "SETTING");
				startActivity(LoginActivity.class, b);
				
				break;
			}
			break;
		case R.id.linear_title_left:// 返回
			SettingActivity.this.onBackPressed();
			break;
		case R.id.row_username:// 用户账号
			startActivity(CustodyOfFundsActivity.class,null);
			break;
			
		case R.id.row_fengxian://风险测评
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
		    bundle.putString("TGA", "风险测评");//标识
		    // The URL is the Api.cgluckurl base plus the risk evaluation path. It travels to
		    // AccountWebView with the "TGA" label under the extras key "url".
		    bundle.putString("url", Api.cgluckurl + "account/risk_evaluation");
		    
		    intent.putExtras(bundle);
			intent.setClass(this, AccountWebView.class);
			startActivity(intent); 
			break;
			
		case R.id.row_login_pwd:// 修改登陆密码
			startActivity(ModifyLoginpwdActivity.class, null);
			break;
		case R.id.row_pay_pwd://修改支付密码
			// There are three outcomes. userStatus "1" with isActivate "1" shows the activation
			// dialog. userStatus "1" otherwise opens SettingPaypwdActivity with TAG
			// "modify_pay_pwd". Any other userStatus shows the cg dialog.
			if(fileHelper.getShareProf("userStatus").equals("1")){
				if (fileHelper.getShareProf("isActivate").equals("1")) {
				showJHDialog();
				}else {
					startActivity("TAG", "modify_pay_pwd", SettingPaypwdActivity.class, false);
				}
			}else{
				showCgDialog();
			}
			
			break;
		case R.id.row_miss_pay_pwd://找回支付密码
			// Same gate as the pay-password case, but the screen opens with TAG "miss_pay_pwd".
			if(fileHelper.getShareProf("userStatus").equals("1")){
				if (fileHelper.getShareProf("isActivate").equals("1")) {
					showJHDialog();
				}else {
					startActivity("TAG", "miss_pay_pwd", SettingPaypwdActivity.class, false);
				}
			}else{
				showCgDialog();
			}
			break;	
		case R.id.row_gesture_pwd:// 手势密码
			// Stores the want_gesture flag before opening UnlockGesturePasswordActivity in verify
			// mode with the "VERIFYGESTURE" tag.
			fileHelperConfig.putString("want_gesture", "yes");
			Intent lockIntent = new Intent();
			lockIntent.setClass(getApplicationContext(), UnlockGesturePasswordActivity.class);
			lockIntent.putExtra(UnlockGesturePasswordActivity.INTENT_MODE, UnlockGesturePasswordActivity.GESTURE_MODE_VERIFY);
			lockIntent.putExtra("TAG", "VERIFYGESTURE");
			lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(lockIntent);
			break;
			
		case R.id.row_deletesss://清除缓存
			
			showDelectDialog();
			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Each call builds a new dialog and replaces the field. show() must come before
	 * getWindow().setContentView, because AlertDialog installs its own layout when first shown,
	 * and that would overwrite a custom view set earlier.
	 */
	private void showJHDialog() {
		JHDialog = new AlertDialog.Builder(this).create();
		JHDialog.show();
		
		JHDialog.getWindow().setContentView(R.layout.jh_dialog_view);
	
		Button colse = (Button) JHDialog.getWindow().findViewById(R.id.colse);
		TextView tv_infomation = (TextView) JHDialog.getWindow().findViewById(R.id.text_infomation);
	   
		tv_infomation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The information text opens AboutCGActivity and closes the dialog.
				startActivity(AboutCGActivity.class, null);
				JHDialog.dismiss();
			}
		});
		
		
		colse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JHDialog.dismiss();
			}
		});
		
		
		Button btn_goCg=(Button) JHDialog.getWindow().findViewById(R.id.btn_invest);
		btn_goCg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activation request starts before the dialog is dismissed. Its result is
				// handled only in the lmcglmActivate callback.
				lmcglmActivate();
				JHDialog.dismiss();
			}
		});
		
	}


	//请求激活，成功后打开返回的页面
		protected void lmcglmActivate() {
			// Sends an empty parameter map, turned into a string by TreeMapUtil and passed through
			// DesignTools.design like the other requests.
			Map<String, String> map = new HashMap<String, String>();
			String params = TreeMapUtil.getMapString(map);

			new AsyncTaskUtils().request_post(Api.lmcglmActivate, DesignTools.design(params),
					new ConnectionsCallback() {

						@SuppressWarnings("static-access")
						@Override
						public void callBack(int msgWhat, String api, String result) {
							if (msgWhat == 1) {
								Intent intent = new Intent();
								// On success, the raw response body is passed as the "from" extra
								// to lmWebActivity under TAG "lmActivate". Failures show a status
								// tip using the base context.
								intent.putExtra("from", result);
								intent.putExtra("TAG", "lmActivate");
								intent.setClass(SettingActivity.this, lmWebActivity.class);
								startActivity(intent);
							} else {
								
								Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
							}
						}
					});
			
			
		}


	/**
	 * Same construction as showJHDialog. Here the confirm button opens CustodyOfFundsActivity, and
	 * the information text opens AboutCGActivity.
	 */
	private void showCgDialog() {
		cgDialog = new AlertDialog.Builder(this).create();
		cgDialog.show();
		
		cgDialog.getWindow().setContentView(R.layout.cg_dialog_view);
	
		Button colse = (Button) cgDialog.getWindow().findViewById(R.id.colse);
		TextView tv_infomation = (TextView) cgDialog.getWindow().findViewById(R.id.text_infomation);
		
		tv_infomation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(AboutCGActivity.class, null);
				cgDialog.dismiss();
			}
		});
		
		
		
		colse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cgDialog.dismiss();
			}
		});
		
		
		Button btn_goCg=(Button) cgDialog.getWindow().findViewById(R.id.btn_invest);
		btn_goCg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(CustodyOfFundsActivity.class, null);
				cgDialog.dismiss();
			}
		});
		
	}



	private void showDelectDialog() {
	
		 // The window attributes are changed after show() to stretch the dialog to the full screen
		 // width with a content-sized height.
		 questionDialog = new AlertDialog.Builder(this).create();
		Window window = questionDialog.getWindow();
		
		questionDialog.show();
		
		WindowManager.LayoutParams lp = window.getAttributes();
		
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);
		
		questionDialog.getWindow().setContentView(R.layout.dialog_setting_view);
		

		
		questionDialog.getWindow().findViewById(R.id.colse)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						questionDialog.dismiss();
					}
				});
		
		
		

		questionDialog.getWindow().findViewById(R.id.btn_invest)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the cache, then writes "0KB" into the row directly instead of
						// measuring the size again.
						DataCleanManager.clearAllCache(mContext);
						row_delete.setContentText("0KB");
						questionDialog.dismiss();
						
					}
				});

		
		
	}



	/**
	 * Same full-width construction as showDelectDialog. The confirm button opens
	 * CustodyOfFundsActivity with TAG "bank".
	 */
	private void showBankDialog() {
		bankDialog = new AlertDialog.Builder(this).create();
		bankDialog.show();
		Window window = bankDialog.getWindow();
		
		bankDialog.show();
		
		WindowManager.LayoutParams lp = window.getAttributes();
		
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);
		
		
		bankDialog.getWindow().setContentView(R.layout.bank_dialog_view);

		Button colse = (Button) bankDialog.getWindow().findViewById(R.id.colse);
	   
		colse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bankDialog.dismiss();
			}
		});

		
		Button btn_goCg=(Button) bankDialog.getWindow().findViewById(R.id.btn_invest);
		btn_goCg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity("TAG", "bank", CustodyOfFundsActivity.class, false);
				bankDialog.dismiss();
			}
		});
	}



	private void loginOut() {
		// Setting islogin to "false" is what onResume checks. The access keys and cached profile
		// strings are blanked before finish() closes the screen.
		fileHelper.putShareProf("islogin", "false");
		fileHelper.putShareProf("access_key", "");
		fileHelper.putShareProf("access_id", "");
		fileHelper.putShareProf("des_key", "");
		fileHelper.putString("realname", "");
		fileHelper.putString("bankImg","");
		fileHelper.putString("idCard", "");
		fileHelper.putString("bankPhone", "");
		fileHelper.putString("bankCard","");
		fileHelper.putString("bank","");
		fileHelper.putString("jxBank","");
		fileHelper.putString("jxCard","");
		fileHelper.putString("bankStatus","");
		fileHelper.putString("userStatus","");
		fileHelper.putString("bankCodeStatus","");
		fileHelper.putString("cashFee","");
		fileHelper.putString("cashFreeNum","");
		fileHelper.putString("balanceMoney","");
		fileHelper.putString("balanceMoney","");
		fileHelper.putShareProf("perLimit","");
		fileHelper.putShareProf("dayLimit","");
		fileHelper.putShareProf("bankDetail","");
		 fileHelper.putShareProf("shareTime","");
		 fileHelper.putShareProf("real_status","");
		 fileHelper.putShareProf("phone","");
		 fileHelper.putShareProf("paypassword","");
		 fileHelper.putShareProf("realname","");
		fileHelper.putString("oid_partner","");
		fileHelper.putString("key","");
		fileHelper.putString("company","");
		
		SettingActivity.this.finish();
	}
	
	//调地址列表数据
	private void initAddressDatas() {
		  // Unlike the user info loaders, this request shows no progress indicator. On success,
		  // the callback reads "data" from the raw result string.
		  new AsyncTaskUtils().request_post(Api.cggetAddressList, DesignTools.design(),
		  				new ConnectionsCallback(){
						
						@Override
						public void callBack(int msgWhat, String api, String result) {
							JSONObject jsonObject = Tool.getJsonObject(result);
							// Code "0" clears the list and parses the new entries; any other code
							// shows the server's msg text.
							if(Tool.getString(jsonObject, "code").equals("0")){
								data.clear();
								parseaddressJson(Tool.getString(result, "data"));
							}else {
								showToast(Tool.getString(jsonObject, "msg"));
							}
						}
					
		});
	  
	}
	//解析地址信息数据
	private void parseaddressJson(String json) {
		// An empty array gives "未设置" and any entry gives "已设置". onClick reads this text to choose
		// the address screen.
		data.addAll(Tool.getListMapByJsonArrayString(json));

		if(data.size()==0){
			row_address.setContentText("未设置");
		}else{
			row_address.setContentText("已设置");											
		}
	}
	
}
