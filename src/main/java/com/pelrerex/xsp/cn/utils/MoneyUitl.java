package com.pelrerex.xsp.cn.utils;

import java.text.DecimalFormat;

public class MoneyUitl {

	public static String getMoney(String money){
		float apr = Float.parseFloat(money)/10000;
		int tmp=(int)apr;
		float f = (float)tmp;
		DecimalFormat decimalFormat = new DecimalFormat("#,###");
		String p = decimalFormat.format(apr);

		return p;

	}


	public static String getAllMoney(String money){
		float apr = Float.parseFloat(money);
		int tmp=(int)apr;
		float f = (float)tmp;
		DecimalFormat decimalFormat = new DecimalFormat("#,###");
		String p = decimalFormat.format(apr);

		return p;

	}
}
