/*
 * Formats numeric strings as whole numbers with thousands separators; getMoney first divides by
 * 10000, so "125000000" gives "12,500". Non-numeric input throws NumberFormatException.
 */
package com.pelrerex.xsp.cn.utils;

import java.text.DecimalFormat;

public class MoneyUitl {

	public static String getMoney(String money){
		float tenThousands = Float.parseFloat(money)/10000;
		DecimalFormat decimalFormat = new DecimalFormat("#,###");

		return decimalFormat.format(tenThousands);

	}


	public static String getAllMoney(String money){
		float amount = Float.parseFloat(money);
		DecimalFormat decimalFormat = new DecimalFormat("#,###");

		return decimalFormat.format(amount);

	}
}
