/*
 * Shows the user's depository account and bound bank card, and lets the user bind or unbind that
 * card. The stored "bankStatus" preference drives both the button text and what a tap does: "0"
 * opens CustodyOfFundsActivity to bind, and any other value asks for confirmation and then posts
 * an unbind. Each onResume first paints from the stored value and then fetches the user info. That
 * fetch rewrites the stored status and the labels, and a successful unbind stores "0" itself.
 */
package com.pelrerex.xsp.cn.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;

import org.json.JSONObject;

public class CGActivity extends BaseActivity{
	private TextView tv_hebei,tv_bankname,tv_banknum,tv_bank,tv_user,tv_jx;
	private Button changebank;
	private AlertDialog questionDialog=null,payPasswordDialog=null,BankCodeDialog=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_cg_home);
		handler=new Handler(this);
		initTitle();
		findView();
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.cg_user, 0);
		linearLeft.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so the views looked up in findView already exist. The
		// stored status is shown at once, before the fetch below corrects it.
		if(fileHelper.getShareProf("bankStatus").equals("0")){
			changebank.setText("立即绑定");
			tv_bank.setText("暂未卡片");
			tv_banknum.setText("银行卡绑定："+"暂无卡片");
		}else{
			changebank.setText("解绑");
		}
		loadingData();
	}
	private void loadingData(){
		showProgress("数据加载中…");
		new AsyncTaskUtils().request_post(Api.cggetUserInfo, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {
			
			@Override
			public void callBack(int msgWhat, String api, String result) {
				JSONObject object=Tool.getJsonObject(result);
				// Dismissed before branching, so the spinner closes whether the request succeeds,
				// the server rejects it or the network fails.
				closeProgress();
				if(msgWhat==1){
					if(Tool.getString(object, "code").equals("0")){
						String data = Tool.getString(object, "data");
						tv_hebei.setText(Tool.getString(data, "jxCard"));
						tv_user.setText("开户姓名："+Tool.getString(data, "name"));
						// Reset to the placeholder, then overwritten only when the server reports
						// bankStatus "1". The server value is stored, so the button's tap follows it.
						fileHelper.putString("bankStatus", Tool.getString(data, "bankStatus"));
						tv_bank.setText("暂未卡片");
						tv_jx.setText("存管账户："+Tool.getString(data, "jxCard"));
						tv_bankname.setText("账户开户行："+Tool.getString(data, "jxBank"));
						// Only "1" fills in the card number; any other status leaves the
						// placeholder set just above.
						if(Tool.getString(data, "bankStatus").equals("1")){
							tv_banknum.setText("银行卡绑定："+Tool.getString(data, "bankCard"));
							changebank.setText("解绑");
							tv_bank.setText(Tool.getString(data, "bankCard"));
						}
					}else{
						showToast(Tool.getString(object, "msg"));
					}
				}else{
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, mContext);
				}
			}
		});
	}

	private void findView(){
		tv_hebei = (TextView) findViewById(R.id.tv_hebei);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_jx = (TextView) findViewById(R.id.tv_jx);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tv_banknum = (TextView) findViewById(R.id.tv_banknum);
		changebank = (Button) findViewById(R.id.changebank);
		changebank.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.changebank:
			// Any stored value other than "0" is treated as a bound card and leads to the unbind
			// confirmation.
			if(fileHelper.getShareProf("bankStatus").equals("0")){
				startActivity("TAG", "bank", CustodyOfFundsActivity.class, false);
			}else{
				showPayPassword();
			}
			break;
		default:
			break;
		}
	}
	/*弹出解绑确认dialog*/	
	private void showPayPassword(){
		payPasswordDialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView on the window, because the dialog installs its own
		// content when first shown and would replace a layout set earlier.
		payPasswordDialog.show();
		payPasswordDialog.getWindow().setContentView(R.layout.setcg_dialog_view);
		Button colse = (Button) payPasswordDialog.getWindow().findViewById(R.id.colse);
		colse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payPasswordDialog.dismiss();
			}
		});
		Button btn_goCg=(Button)payPasswordDialog.getWindow().findViewById(R.id.btn_invest);
		btn_goCg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request is asynchronous, so the dialog closes at once and the result arrives
				// later through the callback.
				cgunBindBankCard();
				payPasswordDialog.dismiss();
			}
		});
	}
	private void cgunBindBankCard(){
		// No progress dialog is shown for this request, unlike the user-info fetch.
		new AsyncTaskUtils().request_post(Api.cgunBindBankCard, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {
			
			@Override
			public void callBack(int msgWhat, String api, String result) {
				JSONObject object=Tool.getJsonObject(result);
				if(msgWhat==1){
					if(Tool.getString(object, "code").equals("0")){
						showToast("解绑成功");
						changebank.setText("立即绑定");
						tv_bank.setText("暂未卡片");
						tv_banknum.setText("银行卡绑定："+"暂无卡片");
						// Storing "0" makes the next button tap open the binding screen instead of
						// the confirmation dialog.
						fileHelper.putString("bankStatus", "0");
					}else{
						showToast(Tool.getString(object, "msg"));
					}
				}else{
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
				}
			}
		});
	}
}
