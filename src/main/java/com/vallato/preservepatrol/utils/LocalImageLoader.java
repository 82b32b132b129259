package com.vallato.preservepatrol.utils;

/**
 * 本地图片加载器
 * <p>
 * One loader serves the whole app: the first getInstance call fixes its thread count and the
 * order in which queued images are taken; later calls get the same loader whatever they pass.
 */
public class LocalImageLoader {
    private static LocalImageLoader mInstance;
    /**
     * 加载线程数
     */
    private int threadCount;
    /**
     * 队列调度方式
     */
    private Type type;

    /**
     * 队列调度方式：FIFO 先进先出
     */
    public enum Type {
        FIFO
    }

    private LocalImageLoader(int threadCount, Type type) {
        this.threadCount = threadCount;
        this.type = type;
    }

    public static LocalImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            synchronized (LocalImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new LocalImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }
}
