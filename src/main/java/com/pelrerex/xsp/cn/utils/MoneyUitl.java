package com.pelrerex.xsp.cn.utils;

import java.text.DecimalFormat;

public class MoneyUitl {

	public static String getMoney(String money){
		float apr = Float.parseFloat(money)/10000;
		DecimalFormat decimalFormat = new DecimalFormat("#,###");

		return decimalFormat.format(apr);

	}


	public static String getAllMoney(String money){
		float apr = Float.parseFloat(money);
		DecimalFormat decimalFormat = new DecimalFormat("#,###");

		return decimalFormat.format(apr);

	}
}
