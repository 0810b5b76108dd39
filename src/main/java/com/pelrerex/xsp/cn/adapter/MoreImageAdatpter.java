/*
 * Pages through image items in a ViewPager and opens WebActivity when the page in view is tapped.
 * instantiateItem inflates one page per map and loads Api.cgimghost plus the map's "image" value
 * with Config.options; destroyItem removes the page. The constructor sets ViewPageTouch as the
 * pager's touch listener, and it routes every touch through a GestureDetector. Only a single tap
 * acts: it reads the current page's "next" link and opens it with Type "more". Share fields are
 * added only when "shareId" is not "0".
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
import com.pelrerex.xsp.cn.activity.WebActivity;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.utils.Api;

import java.util.HashMap;
import java.util.List;

/**
 *主页图片轮播Adpater（图片资讯）
 */
public class MoreImageAdatpter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<HashMap<String, String>> date;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ViewPager vPager;
    /**
     * Created in ViewPageTouch's constructor, which runs when the adapter's constructor sets the
     * touch listener.
     */
    private GestureDetector mGestureDetector;

    public MoreImageAdatpter(Context context, ViewPager vPager, List<HashMap<String, String>> date) {
        this.inflater = LayoutInflater.from(context);
        this.date = date;
        this.mContext = context;
        this.vPager = vPager;
        // Taps are detected by taking over the pager's touch listener. Since the gesture callbacks
        // return false, touches stay unhandled here and the pager still swipes.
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
         * Set on each tap to the pager's current page, so the tap applies to the page in view.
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

        @SuppressLint({"NewApi", "ClickableViewAccessibility"})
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
                // An empty "next" opens nothing. If "next" or "shareId" is missing, the resulting
                // exception is swallowed by the empty catch, and nothing opens either.
                String link = date.get(position).get("next");
                if (link.length() > 0) {
                    Intent in = new Intent(mContext, WebActivity.class);
                    Bundle bun = new Bundle();
                    // With shareId "0", the bundle carries no share fields, so WebActivity gets
                    // only the link and Type.
                    if (!date.get(position).get("shareId").equals("0")) {
                        bun.putString("shareTitle",
                                date.get(position).get("shareTitle"));
                        bun.putString("shareContent",
                                date.get(position).get("shareContent"));
                        bun.putString("shareImg",
                                date.get(position).get("shareImg"));
                        bun.putString("shareUrl",
                                date.get(position).get("shareUrl"));
                    }
                    // The link travels under "moreurl", together with Type "more".
                    bun.putString("moreurl", link);
                    bun.putString("Type", "more");
                    in.putExtras(bun);
                    // No new-task flag is set, so mContext needs to be an Activity here.
                    mContext.startActivity(in);
                }
            } catch (Exception e1) {
            }
            // Returning false leaves the tap unconsumed, so the pager's own touch handling goes
            // on.
            return false;
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    @Override
    public Object instantiateItem(View container, int position) {
        HashMap<String, String> map = date.get(position);
        // This page uses its own layout and ImageView id, and its image loads with Config.options
        // instead of the slide options.
        View imgLayout = inflater.inflate(R.layout.item_banner_formore, (ViewGroup) container, false);
        ImageView iv_img = (ImageView) imgLayout.findViewById(R.id.iv_more_img);
        // 请求图片
        imageLoader.displayImage(Api.cgimghost + map.get("image"),
                iv_img, Config.options);
        ((ViewPager) container).addView(imgLayout, 0);
        return imgLayout;

    }

}
