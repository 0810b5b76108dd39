/*
 * Names a cache file by the URI's hashCode in decimal, so a negative hash gives a leading minus
 * sign.
 */
package com.nostra13.universalimageloader.cache.disc;

/**
 * 默认使用imageUri的hashCode值作为文件名
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }

}
