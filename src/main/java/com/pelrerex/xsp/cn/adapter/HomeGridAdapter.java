/*
 * Feeds a grid with one cell per map in the given list. Each cell shows the image named under
 * "image" and the text under "title". The image path is appended to Api.cgimghost and loaded
 * through the shared Universal Image Loader instance with Config.slideOptions. Cells are recycled,
 * with their views cached in a Holder stored as the view's tag.
 */
package com.pelrerex.xsp.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.utils.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeGridAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	List<String> list = new ArrayList<String>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The constructor keeps the caller's list itself, so after changing it the caller must call
	 * notifyDataSetChanged for the grid to follow.
	 */
	private List<HashMap<String, String>> listIcon = new ArrayList<HashMap<String,String>>();
	public HomeGridAdapter(Context context, List<HashMap<String, String>> listIcon){
		this.context = context;
		this.listIcon = listIcon;
		if (mInflater == null) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}
	
	@Override
	public int getCount() {
		return listIcon.size();
	}

	@Override
	public Object getItem(int position) {
		return listIcon.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A cell is inflated once and then recycled; image and title are bound for the position
		// on every call.
		if (convertView == null) {
			holder = new Holder();			
			convertView = mInflater.inflate(R.layout.gv_home_item, parent, false);
			holder.ivImage = (ImageView)convertView.findViewById(R.id.icon_img);
			holder.tvName = (TextView)convertView.findViewById(R.id.icon_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The holder's ImageView is handed to displayImage on every bind, so a recycled cell is
		// pointed at the new position's URL.
		imageLoader.displayImage(Api.cgimghost + listIcon.get(position).get("image"), holder.ivImage, Config.slideOptions);
		holder.tvName.setText(listIcon.get(position).get("title"));
		return convertView;
	}

	public static class Holder {
		ImageView ivImage;
		TextView tvName;
	}

}
