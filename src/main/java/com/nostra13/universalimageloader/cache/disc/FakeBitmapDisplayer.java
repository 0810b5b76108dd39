/*
 * Returns the bitmap unchanged and leaves the ImageView untouched, so the display step does
 * nothing.
 */
package com.nostra13.universalimageloader.cache.disc;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 假图片显示，不用显示。。。。
 *
 */
public final class FakeBitmapDisplayer implements BitmapDisplayer {
    @Override
    public Bitmap display(Bitmap bitmap, ImageView imageView) {
        // Do nothing
        return bitmap;
    }
}
