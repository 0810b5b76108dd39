package com.nostra13.universalimageloader.cache.disc;

import java.util.Collection;

/**
 * 缓存接口，可以自定义内存缓存的
 */
public interface MemoryCacheAware<K, V> {

    /**
     * 存放数据进缓存
     *
     * @param key   Key
     * @param value Value
     * @return true-数据成功放入缓存; false-不放入缓存
     */
    boolean put(K key, V value);

    /**
     * 通过key返回一个bitmap
     *
     * @param key Key
     * @return Bitmap(不存在key则返回null)
     */
    V get(K key);

    /**
     * 通过key移除数据
     *
     * @param key Key
     */
    void remove(K key);

    /**
     * 返回对象Collection<Key>
     *
     * @return Collection of keys
     */
    Collection<K> keys();

    /**
     * 清理缓存
     */
    void clear();
}
