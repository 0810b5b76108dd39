package com.nostra13.universalimageloader.cache.disc;

import android.graphics.Bitmap;

/**
 * bitmap预处理器
 * ，能够改变原始的bitmap。
 */
public interface BitmapProcessor {

    /**
     *
     * @param bitmap 原图像
     * @return Bitmap  新生成的bitmap
     */
    Bitmap process(Bitmap bitmap);
}
