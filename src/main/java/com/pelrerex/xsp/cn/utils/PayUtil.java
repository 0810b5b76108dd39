/*
 * Builds a JSON string of user registration and identity fields, with the registration time
 * formatted as yyyyMMddHHmmss in the default locale.
 */
package com.pelrerex.xsp.cn.utils;

import com.quavetia.utils.Tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PayUtil {
	
	public static String constructRiskItem(String user_id,String addtime, String realname, String card_id) {
			
			JSONObject mRiskItem = new JSONObject();
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.getDefault());
			Date date = new Date();
			// A null or blank addtime uses the current time; otherwise the deprecated Date(String)
			// parser runs and throws IllegalArgumentException on text it cannot read.
			if(addtime!=null&&!addtime.trim().equals("")){
				date = new Date(addtime);
			}
			String time= dataFormat.format(date);
			Tool.putObject(mRiskItem, "frms_ware_category", "2009");
			Tool.putObject(mRiskItem, "user_info_mercht_userno", user_id);
			Tool.putObject(mRiskItem, "user_info_dt_register",  time);
			Tool.putObject(mRiskItem, "user_info_full_name", realname);
			Tool.putObject(mRiskItem, "user_info_id_no", card_id);
			Tool.putObject(mRiskItem, "user_info_identify_type", "1");
			Tool.putObject(mRiskItem, "user_info_identify_state", "1");
			return mRiskItem.toString();
		}
}
