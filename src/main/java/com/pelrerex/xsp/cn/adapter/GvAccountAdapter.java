package com.pelrerex.xsp.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;

import java.util.ArrayList;
import java.util.List;

public class GvAccountAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	List<String> list = new ArrayList<String>();
	/**
	 * labels and image are parallel arrays indexed by position. getCount uses labels, so both must
	 * keep the same length (9 now).
	 */
	String[] labels = {"我的投资",
			"我的卡券","银行卡管理" , "安全中心",
			"我要充值", "我要提现", "我的抽奖","我的消息" , ""};
	// the last cell has no icon
	int[] image = {R.drawable.touzi, R.drawable.redcard,R.drawable.brandcar,R.drawable.savemian,
			R.drawable.chongzhi, R.drawable.tixian, R.drawable.myluck,R.drawable.myxiaoxi, 0};
	public GvAccountAdapter(Context context){
		this.context = context;
		if (mInflater == null) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}
	
	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable id for the cell, not its label.
		return image[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A cell is inflated once and then recycled; icon and label are set for the position on
		// every call.
		if (convertView == null) {
			holder = new Holder();			
			convertView = mInflater.inflate(R.layout.gv_account_item, parent, false);
			holder.ivImage = (ImageView)convertView.findViewById(R.id.iv_image);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A 0 entry in image means no icon. The view is hidden instead of being given resource
		// id 0.
		if(image[position] == 0){
			holder.ivImage.setVisibility(View.GONE);
		}else{
			holder.ivImage.setVisibility(View.VISIBLE);
			holder.ivImage.setImageResource(image[position]);
		}
		
		holder.tvName.setText(labels[position]);
		return convertView;
	}

	public static class Holder {
		ImageView ivImage;
		TextView tvName;
	}



}
