/*
 * Collects a phone number before login or registration, asks the server whether it is already
 * registered, and routes to the login screen or to SMS-code registration. The string extra "TAG"
 * drives the screen: it decides whether stored login data is wiped, whether the phone field is
 * prefilled, and where back and title-left navigation lead. Tapping next step runs
 * getverification, which opens LoginActivity for a registered number or calls getcode, which opens
 * RegisterActivity once the code is sent. A separate request fills the footer text when the screen
 * is created.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆注册手机号确认
 *
 */
@SuppressLint("DefaultLocale")
public class PreLoginActivity extends BaseActivity{
	
	private Button btn_next_step;
	private EditText ed_phonenum;
	private CheckBox ck_agreement;
	private TextView tv_content;
	private TextView tv_agreement;
	/**
	 * Besides the values listed, the code also branches on "HOME", "RECHRAGE" and "gotologin"; TAG
	 * is read again from the intent in onCreate, initTitle and onNewIntent.
	 */
	private String TAG; // TAG UNLOCKGESTURE 解锁后登陆  GESTURE重置手势密码  CHANGEACCOUNT切换账号 LOGINCREATEGESTURE 登陆成功
	/**
	 * Static, so it is shared by every instance; this class only resets it to false in onDestroy.
	 */
	public static boolean IS_SHOW=false;
	/**
	 * phoneNum is refreshed from the input, with spaces removed, on every tap of next step and is
	 * used by both server requests.
	 */
	public String phoneNum="",verificationcode="",pwd="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_prelogin);
		// TAG must be set before initTitle and findView, because both branch on it.
		TAG=getStringExtra("TAG");
		initTitle();
		findView();
		loadingSlideThree();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		TAG=getStringExtra("TAG");
		// Entering with "GESTURE" wipes the stored credentials first, so the user has to log in
		// again.
		if(TAG.equals("GESTURE")){
			clearLogininfo();
		}
		setCurrentTitle(R.string.prelogin, 0);
		linearLeft.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With "LOGINCREATEGESTURE" the screen closes itself as soon as it comes back to the
		// foreground.
		if(TAG.equals("LOGINCREATEGESTURE")){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IS_SHOW=false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.i("onNewIntent");
		TAG=getStringExtra("TAG");
		DebugLog.i("TAG:"+TAG);
		initTitle();
		findView();
	}

	/**
	 * 清除用户登录信息
	 *
	 */
	@Override
	protected void clearLogininfo(){
		// Resets the login flag and keys, plus cached bank, balance and limit entries, in the two
		// stores fileHelper offers; "realname" is blanked in both.
		fileHelper.putShareProf("islogin", "false");
		fileHelper.putShareProf("access_key", "");
		fileHelper.putShareProf("access_id", "");
		fileHelper.putShareProf("des_key", "");
		fileHelper.putString("realname", "");
		fileHelper.putString("bankImg", "");
		fileHelper.putString("bankPhone", "");
		fileHelper.putString("bankCard", "");
		fileHelper.putString("bank", "");
		fileHelper.putString("jxBank","");
		fileHelper.putString("jxCard","");
		fileHelper.putString("bankStatus", "");
		fileHelper.putString("userStatus", "");
		fileHelper.putString("bankCodeStatus", "");
		fileHelper.putString("cashFee", "");
		fileHelper.putString("cashFreeNum", "");
		fileHelper.putString("balanceMoney", "");
		fileHelper.putShareProf("perLimit", "");
		fileHelper.putShareProf("dayLimit", "");
		fileHelper.putShareProf("bankDetail", "");
		fileHelper.putShareProf("shareTime", "");
		fileHelper.putShareProf("real_status", "");
		fileHelper.putShareProf("phone", "");
		fileHelper.putShareProf("paypassword", "");
		fileHelper.putShareProf("realname", "");
		fileHelper.putString("oid_partner","");
		fileHelper.putString("key","");
	}
	
	private void findView(){
		btn_next_step=(Button) findViewById(R.id.btn_next_step);
		btn_next_step.setOnClickListener(this);
		ed_phonenum=(EditText) findViewById(R.id.ed_phonenum);
		tv_content=(TextView) findViewById(R.id.content);
		// "CHANGEACCOUNT" and "GESTURE" start with an empty field; otherwise a previously saved
		// phone is filled in and moveCursor is applied to the field.
		if(TAG.equals("CHANGEACCOUNT")){
			ed_phonenum.setText("");
		}else if(TAG.equals("GESTURE")){
			ed_phonenum.setText("");
		}else if(fileHelper.getShareProf("phone").length()>0){
			ed_phonenum.setText(fileHelper.getShareProf("phone"));
			Config.sharedConfigs().moveCursor(ed_phonenum);
		}
	}
	
	/**
	 * 系统返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For "GESTURE" the back key gets no extra handling; in every case the event is still
		// passed to super.onKeyDown afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&!TAG.equals("GESTURE")){
			if(TAG.equals("UNLOCKGESTURE")){
				clearLogininfo();
			}else if(TAG.equals("RECHRAGE")){
				
			}else if(TAG.equals("HOME")){
				Intent it = new Intent(PreLoginActivity.this,
						HomeTabActivity.class);
				// CLEAR_TOP reuses an existing HomeTabActivity and removes the activities above
				// it.
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}else{
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.linear_title_left:
				// The non-short-circuit | evaluates all three tests; for these tags the title-left
				// button does nothing, so the user stays on this screen.
				if(TAG.equals("GESTURE")|TAG.equals("UNLOCKGESTURE")|TAG.equals("RECHRAGE")){
				}else{
					if(TAG.equals("gotologin")){
						startActivity(HomeTabActivity.class, true);
					}else if(TAG.equals("HOME")){
						Intent it = new Intent(PreLoginActivity.this,
								HomeTabActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
					}else{
						this.finish();
					}
				}
				break;
			//下一步
			case R.id.btn_next_step:
					// The emptiness test below is on the raw text, so input made only of spaces
					// passes it and phoneNum becomes "".
					phoneNum=ed_phonenum.getText().toString().replace(" ", "");
                    if(TextUtils.isEmpty(ed_phonenum.getText())){
						showToast(R.string.input_username);
					}else{
						// The keyboard is hidden before the network check starts.
						PhoneHelper.hideInputSoft(v);
						getverification();
					}
				break;
		}
	}
	
	/*
	 * 手机号验证
	 */
	private void getverification(){
		// channel stays null if the package lookup fails, and is then put into the request map as
		// null.
		String channel=null ;
		try {
		      ApplicationInfo appInfo = this.getPackageManager()
		        .getApplicationInfo(getPackageName(),
		          PackageManager.GET_META_DATA);
		      channel = appInfo.metaData.getString("UMENG_CHANNEL");
		    } catch (PackageManager.NameNotFoundException e) {
		      e.printStackTrace();
		    }
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phoneNum);
		map.put("type", "1");
		map.put("trackid", channel);
		// The map is turned into a parameter string and passed through DesignTools.design before
		// posting; getcode and loadingSlideThree build their requests the same way.
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cgCheckPhone,DesignTools.design(params) , new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int what, String api, String result) {
				JSONObject mObj = Tool.getJsonObject(result);
				DebugLog.i(api + ":" + result);
				// what == 1 is the success branch; any other value is shown through
				// Http_Status_Tips.
				if (what == 1) {
					// data.status "0" means the number is not registered, so an SMS code is
					// requested; "1" saves the phone and opens LoginActivity with the same TAG;
					// any other status is only logged, with no message to the user.
					if (Tool.getString(Tool.getString(mObj, "data"), "status").equals("0")) {
						getcode();
					} else if(Tool.getString(Tool.getString(mObj, "data"), "status").equals("1")) {
							DebugLog.i("已注册");
						Bundle bundle = new Bundle();
						bundle.putString("TAG", TAG);
						fileHelper.putShareProf("phone", phoneNum);
						startActivity(LoginActivity.class, bundle);
						// Only "CHANGEACCOUNT" and "HOME" close this screen after login opens; for
						// other tags it stays in the back stack.
						if(TAG.equals("CHANGEACCOUNT")||TAG.equals("HOME")){
							finish();
						}
					} else {
						DebugLog.i(Tool.getString(mObj, "msg"));
						DebugLog.i(Tool.getString(mObj, "code"));
					}
				} else {
					Http_Status_Tips.ShowHttpStatusTips(what, getBaseContext());
				}
			}
		});		
	}
	
	/*
	 * 获取手机验证码
	 */
	private void getcode(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phoneNum);
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetMsgCode,DesignTools.design(params) , new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int what, String api, String result) {
				JSONObject mObj = Tool.getJsonObject(result);
				DebugLog.i(api + ":" + result);
				if (what == 1) {
					// On code "0" the number is saved as "registphone" and RegisterActivity is
					// opened with the current TAG.
					if (Tool.getString(mObj, "code").equals("0")) {
						showToast("短信发送成功");
	        			fileHelper.putShareProf("registphone", phoneNum);
	        			startActivity("TAG",TAG, RegisterActivity.class ,true);
					} else {
						DebugLog.i(Tool.getString(mObj, "msg"));
						DebugLog.i(Tool.getString(mObj, "code"));
					}
				} else {
					Http_Status_Tips.ShowHttpStatusTips(what, getBaseContext());
				}
			}
		});		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		super.onCheckedChanged(buttonView, isChecked);
		// The next step button's enabled state simply follows the checked state.
		if (isChecked) {
			btn_next_step.setEnabled(true);
		} else {
			btn_next_step.setEnabled(false);
		}
	}

	/**
	 * 读取底部滚动文字
	 */
	private void loadingSlideThree(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "app_login_footer");
		String params = TreeMapUtil.getMapString(map);
		// The callback does not check what, so a failed request is parsed as well; an empty list
		// leaves tv_content unchanged, otherwise the first item's title is shown.
		new AsyncTaskUtils().request_post(Api.cggetAdListByCode,DesignTools.design(params) , new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int what, String api, String result) {
				String mJsonString = Tool.getString(Tool.getJsonObject(result),
						"data");
				List<HashMap<String, String>> mNoticeDatas = new ArrayList<HashMap<String, String>>();
				mNoticeDatas.addAll(Tool.getListMapByJsonArrayString(mJsonString));
				if (mNoticeDatas.size() != 0) {
					tv_content.setText(mNoticeDatas.get(0).get("title"));
				}
			}
		});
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
		}
	}
}
