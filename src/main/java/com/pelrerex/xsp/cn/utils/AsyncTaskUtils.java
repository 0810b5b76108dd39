/*
 * Runs an HTTP POST off the main thread and passes the status and response body to a caller's
 * callback on the main thread. request_post splits the parameter map into matching key and value
 * arrays and packs them, with the URL, into three String arrays for a new HttpPostTask. The task
 * sends the request in doInBackground, then onPostExecute wraps the result in a Message for a
 * Handler that calls the callback. The callback goes through the shared mcallback field, and each
 * task copies it when constructed.
 */
package com.pelrerex.xsp.cn.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavetia.utils.HttpPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AsyncTaskUtils {
	private static String TAG="AsyncTaskUtils";
	private Handler handler;
	public ConnectionsCallback mcallback;
	public void request_post(String url,HashMap<String,String> params,ConnectionsCallback callback){
		this.mcallback=callback;
		// The URL is wrapped in a one-element array because execute takes String[] varargs;
		// doInBackground reads it back as params[2][0].
		String urls[]=new String[]{url};
		HttpPostTask httpPostTask=new HttpPostTask();
		// Argument order is fixed: params[0] keys, params[1] values, params[2] the URL.
		httpPostTask.execute(getkey(params),getValue(params),urls);
	}
	/**
	 * Keys come out in the map's iteration order, and getValue walks the same key set, so index i
	 * of both arrays is one pair. For an empty map, toArray returns the given one-slot array
	 * holding null.
	 */
	public static String[] getkey(Map<String,String> map){
		Set<String> set=map.keySet();
		Iterator<String> it=set.iterator();
		List<String> list=new ArrayList<String>();
		while(it.hasNext()){
			String key=it.next();
			list.add(key);
		}
		return list.toArray(new String[1]);
	}
	public static String[] getValue(Map<String,String> map){
		Set<String> set=map.keySet();
		Iterator<String> it=set.iterator();
		List<String> list=new ArrayList<String>();
		while(it.hasNext()){
			String key=it.next();
			String value=map.get(key);
			list.add(value);
		}
		return list.toArray(new String[1]);
	}
	class HttpPostTask extends AsyncTask<String[],Integer,Integer>{
		String url="";
		/**
		 * Copied when the task is built, so a later request_post on the same instance does not
		 * change where this task reports.
		 */
		ConnectionsCallback callback=mcallback;
		HttpPostRequest httpPostRequest=new HttpPostRequest();
		@Override
		protected Integer doInBackground(String[]... params) {
			url=params[2][0];
			return httpPostRequest.requestHttp(url,params[0],params[1]);
		}
		@Override
		protected void onPostExecute(Integer result) {
			// onPostExecute runs on the main thread, so the Handler is created there and bound to
			// that thread's looper.
			handler=getHandler(url,callback);
			Message msg=new Message();
			msg.what=result;
			String res=httpPostRequest.getWebContext();
			// Only a result of 1 forwards the response body; any other status delivers "" as data.
			if(result==1){
				msg.obj=res;
				handler.sendMessage(msg);
			}else{
				msg.obj="";
				handler.sendMessage(msg);
			}
			super.onPostExecute(result);
		}
	}
	
	private static Handler getHandler(final String api,final ConnectionsCallback callBack) {
		return new Handler() {
			public void handleMessage(android.os.Message msg) {
				try {
					// Exceptions from the callback are caught here, and the log line is then
					// skipped.
					callBack.callBack(msg.what, api, msg.obj.toString());
					Log.i(TAG, msg.what + "------" + api + "------" + msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
	}
	
	
	public interface ConnectionsCallback {
		void callBack(int status, String requestUrl, String data);

	}
}
