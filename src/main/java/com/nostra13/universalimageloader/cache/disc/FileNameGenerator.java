package com.nostra13.universalimageloader.cache.disc;

/**
 *  生成缓存图片文件名接口
 */
public interface FileNameGenerator {

    /** Generates uniq file name for cache */
    String generate(String imageUri);
}
