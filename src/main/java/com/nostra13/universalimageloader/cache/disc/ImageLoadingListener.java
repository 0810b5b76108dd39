package com.nostra13.universalimageloader.cache.disc;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * 监听回调图片加载。
 */
public interface ImageLoadingListener {

    /**
     * 图片加载开始时回调
     *
     * @param imageUri Image URI
     * @param view View for image. Can be {@code null}.
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * Is called when an error was occurred during image loading
     *
     * @param imageUri  Image URI
     * @param view     View for image. Can be {@code null}.
     * @param failReason 失败原因
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * 图片加载完成时调用
     *
     * @param imageUri      Image URI
     * @param view         View for image. Can be {@code null}.
     * @param loadedImage Bitmap
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * 当有其它操作取消了图片的加载时候调用
     *
     * @param imageUri Image URI
     * @param view     View for image. Can be {@code null}.
     */
    void onLoadingCancelled(String imageUri, View view);
}
