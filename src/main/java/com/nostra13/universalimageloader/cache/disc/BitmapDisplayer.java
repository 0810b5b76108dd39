package com.nostra13.universalimageloader.cache.disc;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 显示图片的接口。
 * 如果要显示之前加载的图片必须实现此接口。
 */
public interface BitmapDisplayer {

    /**
     * 显示一个bitmap到ImageView的接口
     *
     * @param bitmap 要显示的bitmap.
     * @param imageView 要显示bitmap的ImageView.
     */
    Bitmap display(Bitmap bitmap, ImageView imageView);
}
