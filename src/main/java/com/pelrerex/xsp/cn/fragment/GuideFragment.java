/*
 * newInstance stores the two resource ids in the fragment's arguments. onCreateView builds a
 * full-size ImageView from them on every call, so a page the system recreates shows the same
 * image.
 */
package com.pelrerex.xsp.cn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the first-run guide: an image on a coloured background.
 */
public class GuideFragment extends Fragment {
	/**
	 * Argument keys; the index passed to newInstance is not stored.
	 */
	private static final String KEY_BG_COLOR = "bgColorRes";
	private static final String KEY_IMAGE = "imageRes";

	public static GuideFragment newInstance(int bgColorRes, int imageRes, int index) {
		GuideFragment fragment = new GuideFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_BG_COLOR, bgColorRes);
		args.putInt(KEY_IMAGE, imageRes);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// bgColorRes must be a colour resource id, because it is resolved through
		// getResources().getColor.
		imageView.setBackgroundColor(getResources().getColor(getArguments().getInt(KEY_BG_COLOR)));
		imageView.setImageResource(getArguments().getInt(KEY_IMAGE));
		// FIT_CENTER scales the whole image into the page, keeping its proportions and cropping
		// nothing.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}
}
