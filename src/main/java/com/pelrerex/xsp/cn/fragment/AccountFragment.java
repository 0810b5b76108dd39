/*
 * Builds the account screen: balance figures, the custody, bank card and activation flows, and
 * links to the account's other pages. onCreateView inflates the layout once and keeps it. onResume
 * checks the stored login flag: it either shows the login overlay and stops the page's views from
 * taking clicks, or turns clicks back on and posts a user-info request. The request callback
 * writes the account fields to preferences, caches the formatted amounts in the s_ fields and
 * calls changeAccountShow to fill the labels. onClick reads the stored userStatus, isActivate and
 * bankStatus flags and either opens the target activity or shows one of the prompt dialogs.
 */
package com.pelrerex.xsp.cn.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.activity.AboutCGActivity;
import com.pelrerex.xsp.cn.activity.AccountWebView;
import com.pelrerex.xsp.cn.activity.CustodyOfFundsActivity;
import com.pelrerex.xsp.cn.activity.DirectRechargeActivity;
import com.pelrerex.xsp.cn.activity.InvestedProjectActivity;
import com.pelrerex.xsp.cn.activity.LoginActivity;
import com.pelrerex.xsp.cn.activity.MineBonusActivity;
import com.pelrerex.xsp.cn.activity.MoreWebActivity;
import com.pelrerex.xsp.cn.activity.MyIntentActivity;
import com.pelrerex.xsp.cn.activity.NoticeWebActivity;
import com.pelrerex.xsp.cn.activity.PreLoginActivity;
import com.pelrerex.xsp.cn.activity.RechargeActivity;
import com.pelrerex.xsp.cn.activity.SettingActivity;
import com.pelrerex.xsp.cn.activity.WithdrawCashActivity;
import com.pelrerex.xsp.cn.activity.lmWebActivity;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的界面
 */
public class AccountFragment extends BaseFragment {
	/**
	 * Inflated once by onCreateView and reused across later view creations, so the views found in
	 * initView stay valid for the fragment's lifetime.
	 */
	protected View rootView;
	private TextView use_money, total_interest, tv_balanceMoney, tv_tz, tv_kq, tv_rask, account_name;
	private TextView account_id, total, accumulated_income, collection, tv_offeye;
	private LayoutInflater mInflater;
	private RelativeLayout account_pop;
	private LinearLayout ll_opencustody, ll_gywm, ll_gzwm, ll_fxcp, ll_yqyl, user_zjjl, user_cards, user_inverst, user_yhkb;
	private LinearLayout account_uses_money, account_uses_shou;
	private Context mContext;
	private ScrollView sl_content;
	private Button cash_button, rechage_button, sign_button, register_button;
	private String TAG = "ACCOUNT";

	private ImageView iv_setting, iv_news;
	/**
	 * Formatted amounts from the last good user-info response; until one arrives,
	 * changeAccountShow shows these defaults ("0.00" for the amounts).
	 */
	private String s_total = "0.00";
	private String s_use_money = "0.00";
	private String s_total_interest = "0.00";
	private String s_account_name = "***";
	private String s_balanceMoney = "0.00";
	private ImageView image_refresh;
	/**
	 * Each dialog is kept in a field so its anonymous click listeners can dismiss it; showing a
	 * dialog again replaces the reference, and the "follow us" branch in onClick reuses
	 * questionDialog.
	 */
	private AlertDialog questionDialog = null;// 推荐问题提示
	private AlertDialog cgDialog = null;// 开通存管提示框
	private AlertDialog bankDialog = null;// 完善银行卡提示框
	private AlertDialog JHDialog = null;// 激活存管提示框

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first call inflates the layout and wires every view; later calls skip this and reuse
		// the views and listeners already set up.
		if (rootView == null) {
			rootView = rootView(R.layout.frag_account, container, false);
			init();
			initView();
		}
		// A cached view may still be attached to the container from a previous creation; it is
		// detached here because a view can have only one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hands the host activity to the base class once it exists; the base-class progress and
		// start helpers used below run after this.
		super.setView(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the exact string "true" counts as logged in; any other stored value, empty
		// included, takes the logged-out branch.
		if (fileHelper.getShareProf("islogin").equals("true")) {
			account_pop.setVisibility(View.GONE);
			cash_button.setClickable(true);
			rechage_button.setClickable(true);
			iv_news.setClickable(true);
			iv_setting.setClickable(true);
			ll_opencustody.setClickable(true);
			ll_gywm.setClickable(true);
			ll_gzwm.setClickable(true);
			ll_fxcp.setClickable(true);
			ll_yqyl.setClickable(true);
			user_zjjl.setClickable(true);
			user_cards.setClickable(true);
			user_inverst.setClickable(true);
			user_yhkb.setClickable(true);
			sl_content.setClickable(true);
			tv_offeye.setClickable(true);
			account_uses_money.setClickable(true);
			account_uses_shou.setClickable(true);
			// Refreshes from the server on every resume while logged in, so the figures update
			// after returning from recharge, withdraw or settings screens.
			loadingData();
		} else {
			// Logged out: the overlay holding the sign-in and register buttons is shown, and the
			// views behind it stop taking clicks. Those two buttons are never made unclickable
			// here.
			account_pop.setVisibility(View.VISIBLE);
			cash_button.setClickable(false);
			rechage_button.setClickable(false);
			iv_news.setClickable(false);
			iv_setting.setClickable(false);
			ll_opencustody.setClickable(false);
			ll_gywm.setClickable(false);
			ll_gzwm.setClickable(false);
			ll_fxcp.setClickable(false);
			ll_yqyl.setClickable(false);
			user_zjjl.setClickable(false);
			user_cards.setClickable(false);
			user_inverst.setClickable(false);
			user_yhkb.setClickable(false);
			sl_content.setClickable(false);
			tv_offeye.setClickable(false);
			account_uses_money.setClickable(false);
			account_uses_shou.setClickable(false);
		}

	}

	/**
	 * 获取小红点
	 */
	private void loadingSlideThree() {
		TelephonyManager TelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();
		String params = "ad_id=8" + "&mac=" + szImei + "&user_id=" + fileHelper.getShareProf("userid");
		new AsyncTaskUtils().request_post(Api.api_banner_get_ad_list, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {
				JSONObject json = Tool.getJsonObject(result);
				String data = Tool.getString(json, "data");
				List<HashMap<String, String>> noticeDatas = new ArrayList<HashMap<String, String>>();
				noticeDatas.addAll(Tool.getListMapByJsonArrayString(data));
				if (noticeDatas.size() != 0) {
					showMineBones(noticeDatas);
				}
			}
		});
	}

	/**
	 * 银行卡提示
	 */
	private void showBankDialog() {
		// The dialog is shown before its window content is replaced so that the custom layout
		// takes the place of the default content the dialog installs when first shown; the same
		// order is used for every dialog in this class.
		bankDialog = new AlertDialog.Builder(getActivity()).create();
		bankDialog.show();
		bankDialog.getWindow().setContentView(R.layout.bank_dialog_view);
		Button colse = (Button) bankDialog.getWindow().findViewById(R.id.colse);
		colse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bankDialog.dismiss();
			}
		});
		Button btn_goCg = (Button) bankDialog.getWindow().findViewById(R.id.btn_invest);
		btn_goCg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the custody activity with the extra TAG="bank", then closes the prompt.
				startActivity("TAG", "bank", CustodyOfFundsActivity.class, false);
				bankDialog.dismiss();
			}
		});
	}

	/**
	 * 激活提示
	 */
	private void showJHDialog() {
		// Shown when custody is open (userStatus "1") but isActivate is "1"; see the recharge,
		// withdraw and custody branches of onClick.
		JHDialog = new AlertDialog.Builder(getActivity()).create();
		JHDialog.show();
		JHDialog.getWindow().setContentView(R.layout.jh_dialog_view);
		Button colse = (Button) JHDialog.getWindow().findViewById(R.id.colse);
		TextView tv_infomation = (TextView) JHDialog.getWindow().findViewById(R.id.text_infomation);
		tv_infomation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(AboutCGActivity.class, null);
				JHDialog.dismiss();
			}
		});
		colse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JHDialog.dismiss();
			}
		});
		Button btn_goCg = (Button) JHDialog.getWindow().findViewById(R.id.btn_invest);
		btn_goCg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts the activation request; the dialog closes at once, without waiting for
				// the response.
				lmcglmActivate();
				JHDialog.dismiss();
			}
		});
	}

	/**
	 * 请求存管激活页面
	 */
	protected void lmcglmActivate() {
		// The request carries no fields of its own, so the map stays empty and only what
		// DesignTools.design adds is sent.
		Map<String, String> map = new HashMap<String, String>();
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.lmcglmActivate, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			public void callBack(int msgWhat, String api, String result) {
				// msgWhat 1 marks a successful call: the raw response body goes to the web
				// activity as the "from" extra, with TAG "lmActivate". Any other code shows the
				// matching HTTP status tip.
				if (msgWhat == 1) {
					Intent intent = new Intent();
					intent.putExtra("from", result);
					intent.putExtra("TAG", "lmActivate");
					intent.setClass(AccountFragment.this.getActivity(), lmWebActivity.class);
					startActivity(intent);
				} else {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, AccountFragment.this.getActivity().getBaseContext());
				}
			}
		});
	}

	/**
	 * 开通存管提示
	 */
	private void showCgDialog() {
		// Prompt for users without custody (stored userStatus not "1"). One button opens the
		// custody activity and the text link opens the custody info page.
		cgDialog = new AlertDialog.Builder(getActivity()).create();
		cgDialog.show();
		cgDialog.getWindow().setContentView(R.layout.cg_dialog_view);
		Button colse = (Button) cgDialog.getWindow().findViewById(R.id.colse);
		TextView tv_infomation = (TextView) cgDialog.getWindow().findViewById(R.id.text_infomation);
		tv_infomation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(AboutCGActivity.class, null);
				cgDialog.dismiss();
			}
		});
		colse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cgDialog.dismiss();
			}
		});
		Button btn_goCg = (Button) cgDialog.getWindow().findViewById(R.id.btn_invest);
		btn_goCg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(CustodyOfFundsActivity.class, null);
				cgDialog.dismiss();
			}
		});
	}

	/**
	 * 显示我的小红包
	 * 
	 * @param noticeDatas
	 */
	private void showMineBones(List<HashMap<String, String>> noticeDatas) {
		fileHelper.putShareProf("ishowMineBones", "false");
		questionDialog = new AlertDialog.Builder(getActivity()).create();
		questionDialog.show();
		questionDialog.getWindow().setContentView(R.layout.redmine_dialog_view);
		ImageView iv_dialog = (ImageView) questionDialog.getWindow().findViewById(R.id.home_reg);
		String img = noticeDatas.get(0).get("img");
		imageLoader.displayImage(Api.imghost + img, iv_dialog, Config.options);
		questionDialog.getWindow().findViewById(R.id.home_reg).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(MineBonusActivity.class, null);
				questionDialog.dismiss();
			}
		});
		questionDialog.getWindow().findViewById(R.id.home_colse).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				questionDialog.dismiss();
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The context comes from the activity attached when the view is first built; the inflater
		// is fetched only if none is held yet.
		mContext = getActivity();
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		account_name = (TextView) rootView.findViewById(R.id.tv_username);
		use_money = (TextView) rootView.findViewById(R.id.tv_totalmoney);
		total_interest = (TextView) rootView.findViewById(R.id.tv_total_interest);
		tv_balanceMoney = (TextView) rootView.findViewById(R.id.tv_balancemoney);
		cash_button = (Button) rootView.findViewById(R.id.cash_button);
		rechage_button = (Button) rootView.findViewById(R.id.rechage_button);
		iv_news = (ImageView) rootView.findViewById(R.id.xiaoxi);
		iv_setting = (ImageView) rootView.findViewById(R.id.setting);
		ll_opencustody = (LinearLayout) rootView.findViewById(R.id.ll_opencustody);
		ll_gywm = (LinearLayout) rootView.findViewById(R.id.ll_gywm);// 关于我们
		ll_gzwm = (LinearLayout) rootView.findViewById(R.id.ll_gzwm);// 关注我们
		ll_fxcp = (LinearLayout) rootView.findViewById(R.id.ll_fxcp);// 风险测评
		ll_yqyl = (LinearLayout) rootView.findViewById(R.id.ll_yqyl);// 邀请有礼
		user_zjjl = (LinearLayout) rootView.findViewById(R.id.user_zjjl);
		user_cards = (LinearLayout) rootView.findViewById(R.id.user_cards);
		user_inverst = (LinearLayout) rootView.findViewById(R.id.user_inverst);
		user_yhkb = (LinearLayout) rootView.findViewById(R.id.user_yhkb);
		sl_content = (ScrollView) rootView.findViewById(R.id.sl_content);
		// Every listener below is this fragment, so all taps are routed by view id through the
		// onClick switch at the end of the class.
		cash_button.setOnClickListener(this);
		rechage_button.setOnClickListener(this);
		iv_news.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		ll_opencustody.setOnClickListener(this);
		ll_gywm.setOnClickListener(this);
		ll_gzwm.setOnClickListener(this);
		ll_fxcp.setOnClickListener(this);
		ll_yqyl.setOnClickListener(this);
		user_zjjl.setOnClickListener(this);
		user_cards.setOnClickListener(this);
		user_inverst.setOnClickListener(this);
		user_yhkb.setOnClickListener(this);
		tv_tz = (TextView) rootView.findViewById(R.id.tv_zt);// 在投
		tv_kq = (TextView) rootView.findViewById(R.id.tv_kq);// 可用券
		tv_rask = (TextView) rootView.findViewById(R.id.tv_rask);
		tv_offeye = (TextView) rootView.findViewById(R.id.tv_offeye);
		tv_offeye.setOnClickListener(this);
		// The overlay and its two buttons are looked up here; onResume toggles the overlay's
		// visibility.
		account_pop = (RelativeLayout) rootView.findViewById(R.id.account_pop);
		sign_button = (Button) rootView.findViewById(R.id.sign_button);
		register_button = (Button) rootView.findViewById(R.id.register_button);
		sign_button.setOnClickListener(this);
		register_button.setOnClickListener(this);
		account_uses_money = (LinearLayout) rootView.findViewById(R.id.account_uses_money);
		account_uses_shou = (LinearLayout) rootView.findViewById(R.id.account_uses_shou);
		account_uses_money.setOnClickListener(this);
		account_uses_shou.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void loadingData() {
		// Loading consists of the single user-info request; its callback fills the labels.
		loadingAuthentication();// 认证信息获取
		fileHelper.getShareProf("isdialog").equals("1");
	}

	/**
	 * 是否显示账号金额
	 */
	private void changeAccountShow() {
		// Only "true" shows real figures; any other value, empty included, masks them with
		// asterisks and shows the closed-eye icon. setBounds is needed because
		// setCompoundDrawables uses the drawable's own bounds.
		if (fileHelper.getShareProf("is_show_account").equals("true")) {
			Drawable drawable = getResources().getDrawable(R.drawable.person_ic_kj);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_offeye.setCompoundDrawables(null, null, drawable, null);
			use_money.setText(s_total);
			total_interest.setText(s_total_interest);
			tv_balanceMoney.setText(s_balanceMoney);
			account_name.setText(fileHelper.getShareProf("realname"));
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.person_ic_bkj);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_offeye.setCompoundDrawables(null, null, drawable, null);
			use_money.setText("****");
			total_interest.setText("****");
			account_name.setText("***");
			tv_balanceMoney.setText("***");
		}
		// Empty stored counts leave the labels blank instead of showing a bare suffix; a stored
		// "3" becomes "3可用".
		if (fileHelper.getShareProf("cardsCount").equals("")) {
			tv_kq.setText("");
		} else {
			tv_kq.setText(fileHelper.getShareProf("cardsCount") + "可用");
		}

		if (fileHelper.getShareProf("tenderingCount").equals("")) {
			tv_tz.setText("");
		} else {
			tv_tz.setText(fileHelper.getShareProf("tenderingCount") + "在投");
		}
		// isRisk "1" shows the stored risk level; any other value shows a prompt to take the test.
		if (fileHelper.getShareProf("isRisk").equals("1")) {
			tv_rask.setText(fileHelper.getShareProf("risk"));
		} else {
			tv_rask.setText("去测试");
		}
	}

	/**
	 * 加载认证信息
	 */
	private void loadingAuthentication() {
		// The progress dialog opens before the request and closes as the callback starts, whatever
		// the outcome.
		showProgress("数据加载中…");
		new AsyncTaskUtils().request_post(Api.cggetUserInfo, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {
				JSONObject json = Tool.getJsonObject(result);
				closeProgress();
				if (msgWhat == 1) {
					// code "0" means the body holds user data. Any other code keeps the previous
					// s_ values, but the labels are still redrawn so the mask toggle and counts
					// reflect the stored flags.
					if (Tool.getString(json, "code").equals("0")) {
						String data = Tool.getString(json, "data");
						fileHelper.putString("realname", Tool.getString(data, "name"));// 真实姓名
						fileHelper.putShareProf("phone", Tool.getString(data, "phone"));// 手机号码
						fileHelper.putString("bankImg", Tool.getString(data, "bankImg"));
						fileHelper.putString("bankPhone", Tool.getString(data, "bankPhone"));
						fileHelper.putString("bankCard", Tool.getString(data, "bankCard"));// 银行卡号
						fileHelper.putString("bank", Tool.getString(data, "bank"));// 银行
						fileHelper.putString("isActivate", Tool.getString(data, "isActivate"));// 激活状态
						fileHelper.putString("risk", Tool.getString(data, "risk"));
						fileHelper.putString("isRisk", Tool.getString(data, "isRisk"));
						fileHelper.putString("tenderingCount", Tool.getString(data, "tenderingCount"));
						fileHelper.putString("cardsCount", Tool.getString(data, "cardsCount"));
						String status = Tool.getString(data, "status");
						// The server status is expanded into three stored flags. "1" gives bank 0,
						// user 0 and pay-password 0. "2" gives bank 0, user 1 and pay-password 1.
						// Any other value, including "3" or empty, gives 1 for all three.
						if (status.equals("1")) {
							fileHelper.putString("bankStatus", "0");// 银行卡状态
																	// 1已绑卡
																	// 0未绑卡
							fileHelper.putString("userStatus", "0");// 用户存管状态
																	// 1开通
																	// 0未开通
							fileHelper.putString("payPasswordStatus", "0");
						} else if (status.equals("2")) {
							fileHelper.putString("bankStatus", "0");
							fileHelper.putString("userStatus", "1");
							fileHelper.putString("payPasswordStatus", "1");
						} else {
							fileHelper.putString("bankStatus", "1");
							fileHelper.putString("userStatus", "1");
							fileHelper.putString("payPasswordStatus", "1");
						}
						// 大额提现手续费标准
						fileHelper.putString("cashFee", Tool.getString(data, "cashFee"));
						// 大额提现起始金额
						fileHelper.putString("cashFreeNum", Tool.getString(data, "cashFreeNum"));
						fileHelper.putString("balanceMoney", Tool.getString(data, "balanceMoney"));// 可用金额

						fileHelper.putString("company", Tool.getString(data, "company"));

						fileHelper.putShareProf("perLimit", Tool.getString(data, "perLimit"));
						fileHelper.putShareProf("dayLimit", Tool.getString(data, "dayLimit"));
						fileHelper.putShareProf("shareTime", Tool.getString(data, "shareTime"));

						// The total and the available balance are kept for display; s_use_money
						// and s_balanceMoney are read from the same balanceMoney field.
						s_total = Tool.getFloatString(data, "totalMoney");
						s_use_money = Tool.getFloatString(data, "balanceMoney");
						s_total_interest = Tool.getFloatString(data, "totalProfit");
						s_balanceMoney = Tool.getFloatString(data, "balanceMoney");
						// Status "3" hides the open-custody row. Once hidden it is not shown again
						// here, even if a later response carries another status.
						if (status.equals("3")) {
							ll_opencustody.setVisibility(View.GONE);
						}
						changeAccountShow();
					} else {
						changeAccountShow();
					}
				} else {
					// A failed HTTP call shows a status tip only; the labels keep whatever they
					// showed before.
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, mContext);
				}
			}
		});
	}

	/**
	 * Routes every tap wired in initView by view id. Most money actions check the stored
	 * userStatus first, then isActivate, then bankStatus.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiaoxi:
			startActivity(MyIntentActivity.class, null);
			break;
		case R.id.setting:
			startActivity("TAG", "APPENDBANK", SettingActivity.class, false);
			break;
		case R.id.tv_offeye:
			// Flips the stored flag and redraws. A missing or empty flag counts as off, so the
			// first tap turns the figures on.
			if (fileHelper.getShareProf("is_show_account").equals("true")) {
				fileHelper.putShareProf("is_show_account", "false");
			} else {
				fileHelper.putShareProf("is_show_account", "true");
			}
			changeAccountShow();
			break;
		case R.id.tv_totalmoney:
			if (fileHelper.getShareProf("userStatus").equals("1")) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("TGA", "总资产");
				bundle.putString("url", Api.cgluckurl + "account/total");
				intent.putExtras(bundle);
				intent.setClass(getActivity(), AccountWebView.class);
				startActivity(intent);
			} else {
				startActivity("TAG", "APPENDBANK", CustodyOfFundsActivity.class, false);
			}
			break;
		// With custody open (userStatus "1") this opens the web page for accumulated income.
		// Otherwise it opens the custody activity with TAG="APPENDBANK".
		case R.id.account_uses_shou:
			if (fileHelper.getShareProf("userStatus").equals("1")) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("TGA", "累计收益");
				bundle.putString("url", Api.cgluckurl + "account/total_interest");
				intent.putExtras(bundle);
				intent.setClass(getActivity(), AccountWebView.class);
				startActivity(intent);
			} else {
				startActivity("TAG", "APPENDBANK", CustodyOfFundsActivity.class, false);
			}
			break;
		// Same check for the available-balance row, but without custody the bank card prompt is
		// shown instead of the custody screen.
		case R.id.account_uses_money:
			if (fileHelper.getShareProf("userStatus").equals("1")) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("TGA", "可用余额");
				bundle.putString("url", Api.cgluckurl + "account/use_money");
				intent.putExtras(bundle);
				intent.setClass(getActivity(), AccountWebView.class);
				startActivity(intent);
			} else {
				showBankDialog();
			}
			break;
		case R.id.rechage_button:// 充值
			// Recharge steps: no custody shows the custody prompt; custody with isActivate "1"
			// shows the activation prompt; otherwise a bound card (bankStatus "1") opens recharge,
			// and no card shows the bank card prompt.
			if (fileHelper.getShareProf("userStatus").equals("1")) {
				if (fileHelper.getShareProf("isActivate").equals("1")) {
					showJHDialog();
				} else if (fileHelper.getShareProf("bankStatus").equals("1")) {
					startActivity(RechargeActivity.class, null);
				} else {
					showBankDialog();
				}
			} else {
				showCgDialog();
			}
			break;
		case R.id.cash_button:// 提现
			// Withdraw follows the same order of checks as recharge, ending in the withdraw
			// activity when a card is bound.
			if (fileHelper.getShareProf("userStatus").equals("1")) {
				if (fileHelper.getShareProf("isActivate").equals("1")) {
					showJHDialog();
				} else {
					if (fileHelper.getShareProf("bankStatus").equals("1")) {
						startActivity(WithdrawCashActivity.class, null);
					} else {
						showBankDialog();
					}
				}
			} else {
				showCgDialog();
			}
			break;
		// With custody open and isActivate not "1", this tap does nothing.
		case R.id.ll_opencustody:
			if (fileHelper.getShareProf("userStatus").equals("1")) {
				if (fileHelper.getShareProf("isActivate").equals("1")) {
					showJHDialog();
				}
			} else {
				showCgDialog();
			}
			break;
		// Passes an empty ID extra to the invested-project list.
		case R.id.user_inverst:// 已投资项目
			Intent investIntent = new Intent(mContext, InvestedProjectActivity.class);
			investIntent.putExtra("ID", "");
			startActivity(investIntent);
			break;
		case R.id.user_cards:// 我的小红包
			startActivity(MineBonusActivity.class, null);
			break;
		case R.id.user_zjjl:
			startActivity("TAG", "APPENDBANK", SettingActivity.class, false);
			break;
		case R.id.user_yhkb:
			if (fileHelper.getShareProf("userStatus").equals("1")) {
				if (fileHelper.getShareProf("isActivate").equals("1")) {
					showJHDialog();
				} else {
					startActivity(DirectRechargeActivity.class, null);
				}
			} else {
				showCgDialog();
			}
			break;
		// Opens the invite page in the notice web activity, passing fixed share title, text, image
		// path and link as extras.
		case R.id.ll_yqyl:// 邀请有礼 NoticeWebActivity
			Intent intent = new Intent();
			Bundle inviteBundle = new Bundle();
			inviteBundle.putString("TGA", "邀请有礼");
			inviteBundle.putString("url", Api.cgluckurl + "topic/april_share");
			inviteBundle.putString("shareTitle", "示例平台送您588元红包");
			inviteBundle.putString("shareContent", "新手注册即得588元新手红包，100起投，新手标可用，还有首投返现奖不停！");
			inviteBundle.putString("shareImg", "/weixin/20180605/49b46678a17cce173b1fb09644ad61c4.png");
			inviteBundle.putString("shareUrl", "https://m.invite-site.example/invite_friends_reg.html?");
			intent.putExtras(inviteBundle);
			intent.setClass(getActivity(), NoticeWebActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_fxcp:// 风险测评
			Intent riskIntent = new Intent();
			Bundle riskBundle = new Bundle();
			riskBundle.putString("TGA", "风险测评");
			riskBundle.putString("url", Api.cgluckurl + "account/risk_evaluation");
			riskIntent.putExtras(riskBundle);
			riskIntent.setClass(getActivity(), AccountWebView.class);
			startActivity(riskIntent);
			break;
		// Shows a dialog. Its confirm button copies a fixed account name to the clipboard and then
		// tries to open another app.
		case R.id.ll_gzwm:// 关注我们
			questionDialog = new AlertDialog.Builder(this.getActivity()).create();
			questionDialog.show();
			questionDialog.getWindow().setContentView(R.layout.dialog_more_view);
			questionDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					questionDialog.dismiss();
				}
			});
			questionDialog.getWindow().findViewById(R.id.btn_comits).setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					// 复制公众号后打开微信
					cmb.setText("demo_wechat_account");
					// An explicit component launch with NEW_TASK; if that app is not installed,
					// startActivity throws ActivityNotFoundException and a toast tells the user.
					try {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getActivity(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
					}

				}
			});
			break;
		// Starts the about page from the stored context rather than the fragment, with the page
		// address under "moreurl" instead of "url".
		case R.id.ll_gywm:// 关于我们
			Intent aboutIntent = new Intent(mContext, MoreWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("moreurl", Api.cgluckurl + "More/gotobynid?source=android&siteId=11&type=2");
			bundle.putString("TGA", "about");
			aboutIntent.putExtras(bundle);
			mContext.startActivity(aboutIntent);
			break;
		case R.id.sign_button:// 登录
			// A stored phone number means the user has logged in on this device before: they go
			// straight to the login screen, tagged "ACCOUNT". Otherwise they go to the pre-login
			// screen.
			if (fileHelper.getShareProf("phone").toString().length() > 0) {
				Intent loginIntent = new Intent();
				Bundle loginBundle = new Bundle();
				loginBundle.putString("TAG", TAG);
				loginIntent.putExtras(loginBundle);
				loginIntent.setClass(this.getActivity(), LoginActivity.class);
				startActivity(loginIntent);
			} else {
				Intent loginIntent = new Intent();
				loginIntent.setClass(this.getActivity(), PreLoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		// The register button takes exactly the same route as sign-in.
		case R.id.register_button:// 注册
			if (fileHelper.getShareProf("phone").toString().length() > 0) {
				Intent loginIntent = new Intent();
				Bundle loginBundle = new Bundle();
				loginBundle.putString("TAG", TAG);
				loginIntent.putExtras(loginBundle);
				loginIntent.setClass(this.getActivity(), LoginActivity.class);
				startActivity(loginIntent);
			} else {
				Intent loginIntent = new Intent();
				loginIntent.setClass(this.getActivity(), PreLoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		default:
			break;
		}
	}
}
