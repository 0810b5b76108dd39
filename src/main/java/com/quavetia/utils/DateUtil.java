package com.quavetia.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理工具
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil{

	/** Current time in seconds, the unit of the timestamps below. */
	public static long date() {
		return System.currentTimeMillis() / 1000;
	}
	
	/**
	 * 时间戳转换 yyyy-MM-dd HH:mm:ss
	 * @param time 时间戳
	 * @return
	 */
	public static String UnixConvertToTime(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The input is in seconds and Date takes milliseconds, hence the factor of 1000. Output
		// uses the device's default time zone.
		Date date = new Date(time * 1000);

		return df.format(date);
	}
	
	public static String UnixConvertToTime(String time) {
		// Long.parseLong throws on null, empty or non-numeric input. There is no fallback to 0
		// here.
		long times = Long.parseLong(time) * 1000;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(times);
		return df.format(date);
	}
	/**
	 * 时间戳转换 yyyy/MM/dd
	 * @param time 时间戳
	 * @return
	 */
	public static String UnixConvertToTimeType(String time) {
		long times = Long.parseLong(time) * 1000;
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date(times);
		return df.format(date);
	}
	/**
	 * 时间戳转换 yyyy年MM月
	 * @param time 时间戳
	 * @return
	 */
	public static String UnixConvertToCNDate(String time) {
		long times = Long.parseLong(time) * 1000;
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
		Date date = new Date(times);
		return df.format(date);
	}

	/**
	 * 时长(秒)格式化为 天/小时/分
	 * @param endTime
	 * @return
	 */
	public static String UnixFormatDuring(String endTime) {
 
		// Unparsable input becomes 0 and yields "已结束". Seconds are dropped: 90061 gives "1天1小时
		// 1分".
		long mss = ParseUtils.string2long(endTime) * 1000;// 毫秒	
		long days = mss / (1000 * 60 * 60 * 24);// 天数
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);// 小时数
		long minutes = mss % (1000 * 60 * 60) / (1000 * 60);// 分钟数
		if(mss <= 0){
			return "已结束";
		}
		// Under 60 seconds, minutes is 0, so this also yields "已结束".
		return days == 0 ? (hours == 0 ? (minutes == 0 ? "已结束" : minutes + "分")
				: hours + "小时 " + minutes + "分")
				: days + "天" + hours + "小时 " + minutes + "分";
	}

}
