package com.nostra13.universalimageloader.cache.disc;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 加载图片为bitmap
 */
public interface ImageDecoder {

    /**
     * 把加载目标加载为bitmap。
     *
     * @param imageInfo Image decoding info
     * @return Decoded bitmap
     * @throws IOException
     */
    Bitmap decode(ImageDecodingInfo imageInfo) throws IOException;
}
