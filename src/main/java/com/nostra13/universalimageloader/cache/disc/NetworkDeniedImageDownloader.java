/*
 * Wraps another ImageDownloader and refuses network loads. HTTP and HTTPS URIs end in an
 * IllegalStateException, and every other scheme is handed to the wrapped downloader unchanged.
 */
package com.nostra13.universalimageloader.cache.disc;

import java.io.IOException;
import java.io.InputStream;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

/**
 * 网络图片被禁止后不能加载网络图片
 * （只能加载非http/https的图片，如文件、drawable、uri等)
 */
public class NetworkDeniedImageDownloader implements ImageDownloader {

    /**
     * Does the real loading for all non-network schemes.
     */
    private final ImageDownloader wrappedDownloader;

    /**
     *
     * @param wrappedDownloader 下载图片的具体实现。必须为非空
     */
    public NetworkDeniedImageDownloader(ImageDownloader wrappedDownloader) {
        this.wrappedDownloader = wrappedDownloader;
    }

    /**
     * 阻止网络图片能加载到stream中
     *
     * @return InputStream of image
     * @throws IllegalStateException 会阻止网络图片的加载
     */
    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                throw new IllegalStateException();
            default:
                return wrappedDownloader.getStream(imageUri, extra);
        }
    }
}
