/*
 * Keeps the RxJava 2 schedulers in one singleton. The background scheduler wraps a fixed pool of
 * four threads, created lazily through RxThreadFactory. io() and backgroundScheduler return that
 * same Scheduler, and main() returns the Android main-thread scheduler. schedulerForCurrentThread
 * is evaluated on each read from the caller's Looper.
 */
package com.lordaren.rif.service.thread

import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 统一管理Rxjava2的Scheduler
 *  - backgroundScheduler：固定线程池的后台Scheduler
 *  - mainThreadScheduler：主线程Scheduler
 */
object RxSchedulers {

    private val fixedThreadExecutor: ExecutorService by lazy {
        Executors.newFixedThreadPool(
            4,
            RxThreadFactory()
        )
    }

    private val workScheduler: Scheduler by lazy {
        Schedulers.from(fixedThreadExecutor)
    }

    val backgroundScheduler: Scheduler
        get() = workScheduler

    // 主线程上切到后台线程池，其他线程直接在当前线程执行
    val schedulerForCurrentThread: Scheduler
        get() = if (Looper.myLooper() == Looper.getMainLooper()) backgroundScheduler else Schedulers.trampoline()

    val mainThreadScheduler: Scheduler
        get() = AndroidSchedulers.mainThread()

    fun io(): Scheduler = backgroundScheduler

    fun main(): Scheduler = mainThreadScheduler


    private class RxThreadFactory : ThreadFactory {
        private val threadNumber = AtomicInteger(1)
        /**
         * Uses the security manager's thread group when one is installed. Otherwise it uses the
         * group of the thread that first builds the pool.
         */
        private val group: ThreadGroup = System.getSecurityManager()?.threadGroup
            ?: Thread.currentThread().threadGroup

        /**
         * Threads are numbered from 1 in creation order: the first is "rif-thread-service-rx-1". A
         * stack size of 0 requests no specific size.
         */
        override fun newThread(runnable: Runnable?): Thread {
            val thread = Thread(
                group, runnable,
                "rif-thread-service-rx-" + threadNumber.getAndIncrement(), 0
            )
            // A new Thread copies daemon status and priority from the thread creating it. These
            // two lines reset both, so pool threads are non-daemon at normal priority whoever
            // triggers their creation.
            if (thread.isDaemon) thread.isDaemon = false
            if (thread.priority != Thread.NORM_PRIORITY) thread.priority =
                Thread.NORM_PRIORITY
            return thread
        }
    }
}
