/*
 * Builds signed request parameters from values stored through the inherited static fileHelper.
 * Both design overloads choose the stored access_key or Config.default_key as the signing key,
 * MD5-hash the payload plus that key, append "sign=<hash>", and DES-encrypt the result. They
 * return a map with "params" and, if one is stored, "accessId". The designRandom variants instead
 * return plain query strings whose sign is an MD5 over the fields plus a fixed suffix, with the
 * DES-encrypted access id as token_id.
 */
package com.pelrerex.xsp.cn.utils;

import com.quavetia.utils.DES_Encrypt;
import com.quavetia.utils.MD5Util;
import com.pelrerex.xsp.cn.MyApplication;
import com.pelrerex.xsp.cn.config.Config;

import java.util.HashMap;

public class DesignTools extends MyApplication{

	public static HashMap<String, String> design(String params){
		DebugLog.i("params"+params);
		HashMap<String, String> map = new HashMap<String, String>();
		// Overwrites the shared Config.sign_key on every call, so other readers see the key chosen
		// by the latest call.
		if(fileHelper.getShareProf("access_key").length()>0){
			Config.sign_key = fileHelper.getShareProf("access_key");
		}else{
			Config.sign_key = Config.default_key;
		}
		String sign = MD5Util.getMD5String(params + Config.sign_key );
		String des_sign;
		if(fileHelper.getShareProf("des_key").length()>0){
			// params is joined straight to "sign=", so any separator must already end params;
			// "a=1&" is encrypted as "a=1&sign=<md5>".
			des_sign = DES_Encrypt.getInstance(fileHelper.getShareProf("des_key")).encrypt(params + "sign=" + sign);
		}else{
			des_sign = DES_Encrypt.getInstance().encrypt(params + "sign=" + sign);
		}
		DebugLog.i("params"+des_sign);
		map.put("params", des_sign);
		if(fileHelper.getShareProf("access_id").length()>0){
			map.put("accessId", fileHelper.getShareProf("access_id"));
		}
		return map;
	}

	/**
	 * Produces the same map as design("&"), without the debug log lines.
	 */
	public static HashMap<String, String> design(){
		HashMap<String, String> map = new HashMap<String, String>();
		if(fileHelper.getShareProf("access_key").length()>0){
			Config.sign_key = fileHelper.getShareProf("access_key");
		}else{
			Config.sign_key = Config.default_key;
		}
		String sign = MD5Util.getMD5String("&" + Config.sign_key);
		String des_sign;
		if(fileHelper.getShareProf("des_key").length()>0){
			des_sign = DES_Encrypt.getInstance(fileHelper.getShareProf("des_key")).encrypt("&sign=" + sign);
		}else{
			des_sign = DES_Encrypt.getInstance().encrypt("&sign=" + sign);
		}
		map.put("params", des_sign);
		if(fileHelper.getShareProf("access_id").length()>0){
			map.put("accessId", fileHelper.getShareProf("access_id"));
		}
		return map;
	}

	public static String designRandom(String type){
		String access_id="";
		// With no stored access_id, token_id is empty in both the hash input and the returned
		// query.
		if(fileHelper.getShareProf("access_id").length()>0){
			access_id = DES_Encrypt.getInstance().encrypt(fileHelper.getShareProf("access_id"));
		}
		// The hash input orders source, token_id, type, while the returned query orders source,
		// type, token_id.
		String newMd5 = MD5Util.getMD5String("source=android&token_id="+access_id+"&type="+type+
				"&YOUR_SIGN_SALT");
		return "?source=android&type="+ type+"&"+"token_id="+access_id+"&sign="+newMd5;
	}
	public static String designdetile(String id){
		String access_id="";
		if(fileHelper.getShareProf("access_id").length()>0){
			access_id = DES_Encrypt.getInstance().encrypt(fileHelper.getShareProf("access_id"));
		}
		String newMd5 = MD5Util.getMD5String("borrowId="+id+"&source=android&token_id="+access_id+"&YOUR_SIGN_SALT");
		return "?borrowId="+id+"&source=android"+"&"+"token_id="+access_id+"&sign="+newMd5;
	}
	public static String designRandoms(String url){
		String access_id="";
		if(fileHelper.getShareProf("access_id").length()>0){
			access_id = DES_Encrypt.getInstance().encrypt(fileHelper.getShareProf("access_id"));
		}
		String newMd5 = MD5Util.getMD5String("source=android&token_id="+access_id+"&YOUR_SIGN_SALT");
		// "?" is appended directly, so url is expected to carry no query string of its own.
		return url+"?source=android"+"&"+"token_id="+access_id+"&sign="+newMd5;
	}
}
