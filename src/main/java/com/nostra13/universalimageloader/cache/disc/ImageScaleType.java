package com.nostra13.universalimageloader.cache.disc;

/**
 * 指定图片显示在view中的种类
 */
public enum ImageScaleType {

    /**
     * 直接读取图片文件，转化为bitmap.不进行缩放
     */
    NONE,

    /**
     通过计算2次方采样大小，比例系数为2的n次幂来缩放
     */
    IN_SAMPLE_POWER_OF_2,

    /**
     通过计算缩放大小，比例系数为整数来缩放
     */
    IN_SAMPLE_INT,

    /**
     * 将图片缩放为一个确切的大小
     */
    EXACTLY,

    /**
     * 将图片缩放为一个准确的大小，完全调整为目标尺寸。
     */
    EXACTLY_STRETCHED
}
