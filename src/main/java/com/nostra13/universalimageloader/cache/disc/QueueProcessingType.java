/*
 * Picks the task queue order: first-in-first-out or last-in-first-out.
 */
package com.nostra13.universalimageloader.cache.disc;

/**
 *  任务队列的处理顺序：FIFO(先进先出)或LIFO(后进先出)
 */
public enum QueueProcessingType {
    FIFO, LIFO
}
