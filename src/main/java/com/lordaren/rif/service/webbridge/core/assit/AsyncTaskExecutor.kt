/*
 * Checks whether the caller is on the main looper's thread and posts runnables to that thread
 * through a new Handler. It also holds a lazily created pool of three fixed threads with an
 * unbounded queue.
 */
package com.lordaren.rif.service.webbridge.core.assit

import android.os.Handler
import android.os.Looper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 主线程与线程池管理
 *
 */
object AsyncTaskExecutor {
    val isMainThread: Boolean
        get() = Looper.myLooper() == Looper.getMainLooper()

    private val ASYNC_THREAD_POOL: ThreadPoolExecutor by lazy {
        ThreadPoolExecutor(
            3,
            3,
            0,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(),
            AsyncThreadFactory()
        )
    }

    fun runOnMainThread(runnable: Runnable?) {
        // A null runnable is dropped without posting anything.
        if (runnable == null) {
            return
        }
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
