/*
 * Implements ThreadService with a pool of four threads for background blocks and a single
 * main-looper Handler for UI blocks. runOnLiveBg checks the pool first and swaps in a fresh pool
 * if the current one is shut down, so later submissions still run.
 */
package com.lordaren.rif.service.thread

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lordaren.rif.service.BaseService
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ThreadServiceImpl(context: Context) : BaseService<ThreadService>(context), ThreadService {
    companion object {
        private const val IGNORE_EXIT_ROOM = true
        private const val THREAD_NUM = 4
        private const val TAG = "ThreadService"

        /**
         * Lives in the companion, so every instance shares one Handler, created on first use.
         */
        val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }

    /**
     * 直播间后台线程池
     */
    private var fixedThreadPool: ExecutorService = Executors.newFixedThreadPool(THREAD_NUM)

    override fun runOnLiveBg(block: () -> Unit) {
        if (fixedThreadPool.isShutdown) {
            fixedThreadPool = Executors.newFixedThreadPool(THREAD_NUM)
        }
        fixedThreadPool.submit(BlockRunnable(block))
    }

    override fun runOnLiveUi(block: () -> Unit) {
        // On the main thread the block runs immediately, before runOnLiveUi returns. From any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == mainHandler.looper) {
            block.invoke()
        } else {
            mainHandler.post(BlockRunnable(block))
        }
    }
}
