package com.xiaomi.ad.internal.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A cached pool: it adds a thread whenever none is idle and reclaims idle ones.
 */
public class ThreadPools {
    /**
     * The pool shared by ad requests and analytics posts.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
