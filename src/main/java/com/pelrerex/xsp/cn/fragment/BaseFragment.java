/*
 * Fragments extend this for the same helpers their host BaseActivity offers. A subclass inflates
 * with rootView in onCreateView, and must call setView with the activity before using fileHelper
 * or width, which stay null and 0 until then. Toasts and the progress dialog use getActivity(), so
 * they need the fragment to be attached. The startActivity helpers cast the host, so it must be a
 * BaseActivity.
 */
package com.pelrerex.xsp.cn.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.store.FileHelper;
import com.pelrerex.xsp.cn.activity.BaseActivity;
import com.pelrerex.xsp.cn.config.Config;

/**
 * Base of the app's fragments: rootView inflates the layout in onCreateView, setView (called
 * from onActivityCreated) sets fileHelper and width. The listener methods do nothing.
 */
public class BaseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, Handler.Callback {

	protected FileHelper fileHelper;
	/**
	 * The shared ImageLoader instance, fetched when the fragment is constructed.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected int width;
	private ProgressDialog progressDialog;

	public View rootView(int layoutRes, ViewGroup container, boolean attachToRoot) {
		// Uses the host activity's inflater. Pass attachToRoot false from onCreateView, since the
		// fragment manager adds the returned view itself.
		return LayoutInflater.from(getActivity()).inflate(layoutRes, container, attachToRoot);
	}

	public void setView(Activity activity) {
		fileHelper = new FileHelper(activity, Config.file_userLoginedInfo);
		// Pixel width of the display, taken from the activity's resources.
		width = activity.getResources().getDisplayMetrics().widthPixels;
	}

	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/** Shows one modal progress dialog; a repeated call only changes its message. */
	public void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			// The back key cannot dismiss it; only closeProgress does.
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/** Hides the progress dialog; does nothing when none is showing. */
	public void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Starts cls with the extras of bundle (null for none), as the hosting screen does. */
	public void startActivity(Class<?> cls, Bundle bundle) {
		((BaseActivity) getActivity()).startActivity(cls, bundle);
	}

	/** Starts cls with one String extra; finishSelf also closes the hosting screen. */
	public void startActivity(String key, String value, Class<?> cls, boolean finishSelf) {
		((BaseActivity) getActivity()).startActivity(key, value, cls, finishSelf);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
