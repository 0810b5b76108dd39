package com.quavetia.utils;

import java.math.BigDecimal;

/**
 * 格式化数字工具
 *
 */
public class ParseUtils {

    /**
     * 将String 转 int, 错误就返回0
     * @param num
     * @return
     */
    public static int string2int(String num) {
        int value = 0;
        try {
            // Any exception leaves 0, so "0", "12.5", null and "abc" all give 0 and cannot be told
            // apart.
            value = Integer.parseInt(num);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 将String 转 long, 错误就返回0
     * @param num
     * @return
     */
    public static long string2long(String num) {
        long value = 0;
        try {
            value = Long.parseLong(num);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 将String 转 float, 错误就返回0
     * @param num
     * @return
     */
    public static float string2float(String num) {
        float value = 0;
        try {
            value = Float.parseFloat(num);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 将String 转 BigDecimal, 错误就返回0
     * @param num
     * @return
     */
    public static String string2floats(String num) {
        // Failure yields "0.00", while a parsed value keeps its own scale and form: "1.50" stays
        // "1.50" and "1E+3" stays "1E+3".
        String value = "0.00";
        try {
            value = new BigDecimal(num)+"";
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 将String 转 WANfloat, 错误就返回0
     * @param num
     * @return
     */
    public static String string2wanfloats(String num) {

        String value = "0.00";
        try {
            // string2float does not throw, so invalid input gives "0.0", not "0.00". "25000" gives
            // "2.5".
            value = string2float(num) / 10000 + "";
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 将String 转 float 字符串, 错误就返回0
     * @param num
     * @return
     */
    public static String string2floatString(String num) {

        String value = "0.00";
        try {
            // On success the result is Float's text form, so "3" gives "3.0".
            value = Float.parseFloat(num)+"";
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 将String 转 Double, 错误就返回0
     * @param num
     * @return
     */
    public static double string2double(String num) {
        double value = 0;
        try {
            value = Double.parseDouble(num);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * BigDecimal 相减
     *
     * @param num1
     * @param num2
     * @return
     */
    public static String subtractFloatString(String num1,String num2) {
        // Unlike the string2* helpers, these BigDecimal methods throw on null or non-numeric
        // input.
        return new BigDecimal(num1)
                .subtract(new BigDecimal(num2)).toString();
    }

    /**
     * 相乘
     *
     * @param num
     * @return
     */
    public static String multiplyFloatString(String[] num) {
        // An empty array returns "0".
        String product = "0";
        for(int i = 0;i<num.length;i++){
            if(i == 0){
                product = new BigDecimal(num[0])+"";
            }else{
                product = new BigDecimal(product)
                        .multiply(new BigDecimal(num[i])).toString();
            }
        }

        return product;
    }

    /**
     * 相除
     * @param num1
     * @param num2
     * @return
     */
    public static String divideFloatString(String num1,String num2) {
        // The result is rounded to 2 places half-up: "2","3" gives "0.67". A zero divisor throws
        // ArithmeticException.
        return new BigDecimal(num1)
                .divide(new BigDecimal(num2),2,BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 相加
     * @param num1
     * @param num2
     * @return
     */
    public static String plusFloatString(String num1,String num2) {
        return new BigDecimal(num1)
                .add(new BigDecimal(num2)).toString();
    }

    /**
     * int 比较
     *
     * @param num1
     * @param num2
     * @return
     */
    public static boolean compareInt(String num1, String num2) {
        // The comparison is inclusive: "5","5" gives true. Unparsable values count as 0.
        return string2int(num1) >= string2int(num2);
    }

    /**
     * int 相加
     *
     * @param num1
     * @param num2
     * @return
     */
    public static int plusInt(String num1, String num2) {
        return string2int(num1) + string2int(num2);
    }


    /**
     * Float 比较(不同于compareFloat的是num1 > string2float(num2) ===== if num1 == num2 return false)
     *
     * @param num1
     * @param num2
     * @return
     */
    public static boolean compareFloatSingle(String num1, String num2) {
        // The comparison is strict: equal values give false.
        return string2float(num1) > string2float(num2);
    }

    /**
     * float 比较
     *
     * @param num1
     * @param num2
     * @return
     */
    public static boolean compareFloat(String num1, String num2) {
        return string2float(num1) >= string2float(num2);
    }

    /**
     * float 相加
     *
     * @param num1
     * @param num2
     * @return
     */
    public static float plusFloat(String num1, String num2) {
        return string2float(num1) + string2float(num2);
    }

    /**
     * Double 比较
     *
     * @param num1
     * @param num2
     * @return
     */
    public static boolean compareDouble(String num1, String num2) {
        return string2double(num1) >= string2double(num2);
    }

    /**
     * Double 相加
     *
     * @param num1
     * @param num2
     * @return
     */
    public static double plusDouble(String num1, String num2) {
        return string2double(num1) + string2double(num2);
    }


}
