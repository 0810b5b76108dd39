/*
 * Pages through banner images in a ViewPager and opens a screen when the page in view is tapped.
 * instantiateItem inflates one page per map and loads its "img" path from Api.cgimghost;
 * destroyItem removes that page again. The constructor sets ViewPageTouch as the pager's touch
 * listener, and it passes every touch to a GestureDetector. On a single tap it reads the current
 * page's map: action "1" opens NoticeWebActivity with "param" as the URL plus share fields, and
 * action "2" opens ArticleDetailActivity with "param" as the ID.
 */
package com.pelrerex.xsp.cn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.activity.ArticleDetailActivity;
import com.pelrerex.xsp.cn.activity.NoticeWebActivity;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.utils.Api;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.List;

/**
 * 主页图片轮播Adpater
 */
public class MainImgAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<HashMap<String, String>> date;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ViewPager vPager;
	/**
	 * Created in ViewPageTouch's constructor, so it exists once the adapter's constructor has set
	 * the touch listener.
	 */
	private GestureDetector mGestureDetector;

	public MainImgAdapter(Context context, ViewPager vPager,
			List<HashMap<String, String>> date) {
		this.inflater = LayoutInflater.from(context);
		this.date = date;
		this.mContext = context;
		this.vPager = vPager;
		// onDown, onScroll and onSingleTapUp all return false, so onTouch reports these events as
		// unhandled and the pager still receives them, which keeps swiping working.
		this.vPager.setOnTouchListener(new ViewPageTouch());

	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public class ViewPageTouch implements View.OnTouchListener, GestureDetector.OnGestureListener {
		/**
		 * Set on each tap to the pager's current page, so a tap acts on the page in view, whatever
		 * spot the finger hit.
		 */
		public int position;

		public ViewPageTouch() {
			mGestureDetector = new GestureDetector(this);
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			position = vPager.getCurrentItem();
			// 设置点击监听事件
			try {
				// If the action is missing or the position is out of range, an exception is
				// thrown; the empty catch below swallows it, and the tap then opens nothing.
				String action = date.get(position).get("action");
				String param = date.get(position).get("param");
				Log.e("Action", date.toString());
				if (action.equals("1")) {

					if (param != null) {
							Intent in = new Intent(mContext,
									NoticeWebActivity.class);
							Bundle bun = new Bundle();
							bun.putString("url", param);
							// Type "5" is added only when param equals Api.cgluckurl followed by
							// "draw/wheel".
							if (param.equals(Api.cgluckurl+"draw/wheel")) {
								bun.putString("Type", "5");
							}
							// Share values are copied as they are; a key that is absent puts a
							// null value in the bundle.
							bun.putString("shareTitle",
									date.get(position).get("shareTitle"));
							bun.putString("shareContent",
									date.get(position).get("shareContent"));
							bun.putString("shareImg",
									date.get(position).get("shareImg"));
							bun.putString("shareUrl",
									date.get(position).get("shareUrl"));
							in.putExtras(bun);
							// No new-task flag is set, so mContext needs to be an Activity for
							// this start to work.
							mContext.startActivity(in);
					}
				} else if (action.equals("2")) {
					if (param != null) {
						Intent in = new Intent(mContext,
								ArticleDetailActivity.class);
						Bundle bun = new Bundle();
						bun.putString("ID", param);
						bun.putString("TAG", "MAIN");
						in.putExtras(bun);
						mContext.startActivity(in);
					}
				}
			} catch (Exception e1) {
			}
			return false;
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Each new page is added at index 0 and returned as its own key; isViewFromObject compares
		// by identity, and destroyItem removes that same view.
		HashMap<String, String> map = date.get(position);
		View imgLayout = inflater.inflate(R.layout.item_banner,
				(ViewGroup) container, false);
		ImageView iv_img = (ImageView) imgLayout.findViewById(R.id.iv_img);
		// 请求图片
		imageLoader.displayImage(Api.cgimghost + map.get("img"),
				iv_img, Config.slideOptions);
		((ViewPager) container).addView(imgLayout, 0);
		return imgLayout;

	}

}
