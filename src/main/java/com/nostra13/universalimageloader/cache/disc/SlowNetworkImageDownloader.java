/*
 * Decorates another ImageDownloader. It always gets the stream from the wrapped downloader, then
 * wraps HTTP and HTTPS streams in FlushedInputStream and returns streams for other schemes as they
 * are.
 */
package com.nostra13.universalimageloader.cache.disc;

import java.io.IOException;
import java.io.InputStream;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.core.assist.FlushedInputStream;

/**
 * 用于慢速网络的下载器，网络图片的流会包装为FlushedInputStream
 */
public class SlowNetworkImageDownloader implements ImageDownloader {

    /**
     * Source of the raw stream for every URI.
     */
    private final ImageDownloader wrappedDownloader;

    /**
     * wrappedDownloader 必须是下载图片的具体实现
     */
    public SlowNetworkImageDownloader(ImageDownloader wrappedDownloader) {
        this.wrappedDownloader = wrappedDownloader;
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        // The stream is opened before the scheme check, so an IOException from the wrapped
        // downloader propagates for every scheme.
        InputStream imageStream = wrappedDownloader.getStream(imageUri, extra);
        switch (Scheme.ofUri(imageUri)) {  //获取uri前缀
            case HTTP://http://
            case HTTPS://https://
                imageStream = new FlushedInputStream(imageStream);
                break;
            default:
                break;
        }
        return imageStream;
    }
}
