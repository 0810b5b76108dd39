/*
 * Reduces an ImageView's ScaleType to two cases: fit the whole image inside the view, or crop it
 * to fill the view.
 */
package com.nostra13.universalimageloader.cache.disc;

import android.widget.ImageView;

/**
 * 缩放ImageView的种类，每种都是在ImageView中见到过的！
 */
public enum ViewScaleType {
    /**
     * 缩放图像，使其完整显示在视图内
     */
    FIT_INSIDE,

    /** 缩放图像，使其充满整个视图 */
    CROP;

    /** 由ImageView的ScaleType得出缩放种类，FIT_*和CENTER_INSIDE为FIT_INSIDE，其余为CROP */
    public static ViewScaleType fromImageView(ImageView imageView) {
        // Example: FIT_XY gives FIT_INSIDE, while CENTER and any ScaleType not listed here fall
        // through to CROP.
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;

            case MATRIX:
            case CENTER:
            case CENTER_CROP:
            default:
                return CROP;
        }
    }
}
