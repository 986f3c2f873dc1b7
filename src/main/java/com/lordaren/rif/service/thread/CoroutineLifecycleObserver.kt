/*
 * On ON_DESTROY, cancels the held job if one has been set and is still active.
 */
package com.lordaren.rif.service.thread

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Job

/**
 * 监听生命周期，在ON_DESTROY时取消协程
 */
class CoroutineLifecycleObserver : LifecycleObserver {

    private lateinit var job: Job

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelCoroutine() {
        // The isInitialized check avoids the exception that reading an unset lateinit property
        // throws.
        if (::job.isInitialized && !job.isCancelled) {
            job.cancel()
        }
    }
}
