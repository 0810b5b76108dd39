/*
 * Adds device, deviceId, version and time to the caller's map, then joins all pairs in ascending
 * key order as key=value&, keeping the trailing &.
 */
package com.pelrerex.xsp.cn.utils;

import com.pelrerex.xsp.cn.MyApplication;
import com.quavetia.utils.DateUtil;

import java.util.Map;
import java.util.TreeMap;

public class TreeMapUtil extends MyApplication {
	public static String getMapString(Map<String, String> map) {
		// Changes the caller's map in place; an empty map still produces these four pairs.
		map.put("device", "android");
		map.put("deviceId", fileHelper.getString("deviceId"));
		map.put("version", fileHelper.getString("version"));
		map.put("time", String.valueOf(DateUtil.date()));
		String str = "";
		TreeMap<String, String> treemap = new TreeMap<String, String>(map);
		for (String key : treemap.keySet()) {
			String value = treemap.get(key);
			str += key + "=" + value + "&";
		}
		return str;
	}
}
