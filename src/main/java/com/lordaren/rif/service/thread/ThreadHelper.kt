package com.lordaren.rif.service.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/** Runs work on the main thread (post, runOnMain, runOnMainThread) or on a background thread (execute). */
object ThreadHelper {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val background by lazy { Executors.newCachedThreadPool() }

    /** Queues [block] on the main thread, even when called from it. */
    fun post(block: () -> Unit) {
        mainHandler.post(block)
    }

    /** Runs [block] now when on the main thread, else queues it there. */
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    fun runOnMain(block: () -> Unit) = runOnMainThread(block)

    fun execute(block: () -> Unit) {
        background.execute(block)
    }
}
