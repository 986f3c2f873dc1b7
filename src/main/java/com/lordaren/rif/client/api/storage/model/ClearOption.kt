/*
 * Base for one-shot clear tasks: subclasses supply onClear, and doClear wraps it once so it runs
 * on the background scheduler and notifies registered listeners on the main thread.
 */
package com.lordaren.rif.client.api.storage.model

import androidx.annotation.WorkerThread
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.Completable

abstract class ClearOption {

    private val TAG = javaClass.simpleName
    private val listeners = ArrayList<ClearListener>(1)
    /**
     * Set by doClear; once non-null, new listeners are rejected and a second doClear throws.
     */
    private var completable: Completable? = null

    fun addListener(listener: ClearListener) {
        if (completable != null) {
            Logger.error(TAG, "[addListener] you must call it before executing!")
            return
        }
        listeners.add(listener)
    }

    internal fun doClear() : Completable {
        if (completable != null) {
            throw IllegalStateException("Don't reuse object!")
        }

        // The chain is only assembled here; nothing runs and no listener fires until the returned
        // Completable is subscribed, as StorageImpl does through merge.
        completable = onClear().subscribeOn(RxSchedulers.backgroundScheduler)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doOnComplete {
                Logger.info(TAG, "[doClear] complete")
                listeners.forEach {
                    it.onComplete()
                }
            }
            .doOnError { throwable ->
                Logger.error(TAG, "[doClear] $throwable")
                listeners.forEach {
                    it.onError(throwable)
                }
            }

        return completable!!
    }

    @WorkerThread
    abstract fun onClear(): Completable

    interface ClearListener {

        fun onComplete()
        fun onError(t: Throwable)
    }
}
