/*
 * Full-screen popup built from luck_layout. The close image dismisses it; the second image opens
 * NoticeWebActivity at Api.cgluckurl plus "/draw/wheel" and then dismisses. Content, size, focus,
 * animation and background are set only in showLuckWindow, so that method must run before any show
 * call.
 */
package com.pelrerex.xsp.cn.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.activity.NoticeWebActivity;

public class LuckPopuoWindow extends PopupWindow{

	private Context context;
	private ImageView onClose,onShare;
	public LuckPopuoWindow(Context context){
		this.context = context;
	}
	
	public void showLuckWindow(){
		View view = LayoutInflater.from(context).inflate(R.layout.luck_layout, null);
		onClose = (ImageView)view.findViewById(R.id.on_close);
		onClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		onShare = (ImageView)view.findViewById(R.id.btn_cancel);
		onShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// NEW_TASK lets startActivity work when the stored context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				// NoticeWebActivity receives "Type" and "url" as extras; the keys must match what
				// it reads.
				bundle.putString("Type", "5");
				bundle.putString("url", Api.cgluckurl+"/draw/wheel");
				intent.putExtras(bundle);
				intent.setClass(context, NoticeWebActivity.class);
				context.startActivity(intent);
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable, so the popup takes input while it is shown.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
	}

}
