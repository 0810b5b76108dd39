package com.nostra13.universalimageloader.cache.disc;

import android.graphics.Bitmap;

import java.io.IOException;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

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
