package com.pelrerex.xsp.cn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.quavetia.utils.HttpPostRequest;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Random;

/** A fresh user, registered with the backend and logged in on LoginActivity as a user does. */
public abstract class LoggedInTestBase extends AppTestBase {

	protected static String newUser() throws Exception {
		String phone = "17" + String.format("%09d", new Random().nextInt(1000000000));
		post(Api.cggetMsgCode, "phone", phone, "type", "1");
		post(Api.cgRegister, "phone", phone, "password", "abc123", "code", backend.lastSms(phone));
		logIn(phone, "abc123");
		return phone;
	}

	/** Logs in on LoginActivity and, when offered, declines to set a gesture password. */
	protected static void logIn(String phone, String password) throws Exception {
		final LoginActivity a = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("TAG", "SETTING"));
		((TextView) a.findViewById(R.id.tv_phonenum)).setText(phone);
		type(a, R.id.ed_pwd, password);
		click(a, R.id.btn_login);
		waitFor(() -> a.isFinishing() || gestureOffer(a) != null);
		if (gestureOffer(a) != null) {
			((AlertDialog) gestureOffer(a).getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
		}
		while (nextStarted() != null) {
			// the home screen the login opened
		}
	}

	private static DialogFragment gestureOffer(LoginActivity a) {
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.DEFAULT_TAG);
	}

	private static String post(String url, String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		HashMap<String, String> p = DesignTools.design(TreeMapUtil.getMapString(m));
		HttpPostRequest r = new HttpPostRequest();
		r.requestHttp(url, AsyncTaskUtils.getkey(p), AsyncTaskUtils.getValue(p));
		return r.getWebContext();
	}
}
