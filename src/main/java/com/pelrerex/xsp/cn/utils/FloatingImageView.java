/*
 * Image view that adds itself to the window manager as a 55dp-square floating overlay, placed from
 * the top-left at (0, 600), and lets the user drag it. onTouchEvent turns raw screen coordinates
 * into window coordinates by subtracting the visible frame's top. ACTION_DOWN records the start,
 * ACTION_MOVE repositions the overlay, and ACTION_UP either treats the gesture as a click or
 * leaves the view at the left edge.
 */
package com.pelrerex.xsp.cn.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

 public class FloatingImageView extends ImageView{
	 
	 private float mTouchX,mTouchY;
	 private float mStartX, mStartY;
	 private float x = 0;
	
	 private float y = 600;
	 private float oldx = 0;
	 private float oldy = 0;

	private View.OnClickListener mClickListener;
	/**
	 * Set from the visible display frame's top on first touch, and read again while it is still 0.
	 */
	public int TOOL_BAR_HIGH = 0;
	 private Rect frame;
	 private WindowManager wm = null;
	 /**
	  * The same params object is passed to addView and every updateViewLayout, so each move edits
	  * it in place.
	  */
	 public LayoutParams params = new LayoutParams();
	 private boolean ismove=false;
	 public FloatingImageView(Context context) {
	  super(context);
	  init(context);
	 }
	
	 public FloatingImageView(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  init(context);
	 }
	
	 public FloatingImageView(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	  init(context);
	 }
	
	 public void init(Context context){
	  // Every constructor calls init, so creating the view, inflation included, puts it on screen
	  // at once.
	  wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	
	  params.type = LayoutParams.TYPE_PRIORITY_PHONE;
	  params.flags = LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL;
	  params.width = ConvertUtils.dip2px(context, 55);
	  params.height = ConvertUtils.dip2px(context, 55);
	  params.alpha = 1.0f;
	  params.format = PixelFormat.RGBA_8888;
	  params.gravity = Gravity.TOP | Gravity.LEFT; 
	  params.x = (int) x;
	  params.y = (int) y;
	  wm.addView(this, params);
	 }
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
	  if(frame == null || TOOL_BAR_HIGH==0){
		  frame = new Rect();
		  getWindowVisibleDisplayFrame(frame);
		  TOOL_BAR_HIGH = frame.top;
	  }
	  x = event.getRawX(); 
	  y = event.getRawY() - TOOL_BAR_HIGH;
	  Log.e("tag", "currX"+x+"===="+"currY"+y);
	  Log.e("tag", "mTouchX"+mTouchX+"===="+"mTouchY"+mTouchY);
	  switch(event.getAction()) {
	  	  case MotionEvent.ACTION_DOWN:
	   		// Finger offset inside the view; subtracting it keeps the same point under the finger,
	   		// e.g. offset 20 at raw x 300 gives params.x 280.
	   		mTouchX = event.getX();
	   		mTouchY = event.getY();
	   		mStartX = x; 
	   		mStartY = y; 
	   		oldx = params.x;
	   		oldy = params.y;
	   		break;
	  	  case MotionEvent.ACTION_UP:
	   			// A click needs under 15 px of travel on both axes and no earlier move; ismove
	   			// latches, so a drag returning near the start is not a click.
	   			if (Math.abs(x - mStartX) < 15&&Math.abs(y - mStartY)<15&&!ismove) {
	   				params.x = (int) oldx;
	   				params.y = (int) oldy;
	   				wm.updateViewLayout(this, params);
	   				if (mClickListener != null) {
			   		mClickListener.onClick(this);
			  	}
	   			} else {
	   				// A drag ends with x forced to 0, snapping to the left edge, while y follows
	   				// the finger minus its offset.
	   				params.x = 0;
	   				params.y=(int) (y-mTouchY);
	   				wm.updateViewLayout(this, params);
	   			}
	   			ismove=false;
	   			mTouchY=0;
	   			mTouchX=0;
	   		break;
	  	case MotionEvent.ACTION_MOVE: 
	  		if(!ismove&&(Math.abs(x - mStartX) >=15||Math.abs(y - mStartY)>=15)){
	  			ismove=true;
	  		}
	   		updateViewPosition();
	   		break;
	  	}
	  // Returning true consumes every event, so the whole gesture stays with this view.
	  return true;
	 }
	
	 @Override
	 public void setOnClickListener(View.OnClickListener l) {
	  mClickListener = l;
	 }

	 private void updateViewPosition(){
	  params.x = (int)(x - mTouchX);
	  params.y = (int)(y - mTouchY);
	  wm.updateViewLayout(this, params);
	 }

}
