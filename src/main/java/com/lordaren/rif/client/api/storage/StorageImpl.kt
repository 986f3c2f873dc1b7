/*
 * Runs the clear work of all given ClearOptions together and reports the combined result to one
 * listener. Version and permission failures are only logged and yield null. A call made while an
 * earlier job is still running returns that job and ignores its own options.
 */
package com.lordaren.rif.client.api.storage

import android.content.Context
import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.client.api.storage.model.ClearOption
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.Completable
import io.reactivex.disposables.Disposable

class StorageImpl : IStorage {

    /**
     * Latest merged job, shared across calls on this instance.
     */
    private var disposable: Disposable? = null

    override fun clearResource(
        context: Context,
        combinedListener: ClearOption.ClearListener,
        vararg options: ClearOption
    ): Disposable? {
        val errorCode = LiveClientInternal.checkSdkVersionAvailable()
        if (errorCode != 0) {
            Logger.error(TAG, "[clearResource] errorCode:$errorCode")
            return null
        }

        if (!LiveClientInternal.checkPermissionsAvailable(context)) {
            Logger.error(TAG, "[clearResource] errorCode:3")
            return null
        }

        if (disposable?.isDisposed == false) {
            return disposable
        }

        // Options run in parallel through merge; the first error ends the whole job and reaches
        // onError, and an empty option list completes at once.
        disposable = Completable
            .merge(options.asSequence().map { it.doClear() }.toList())
            .subscribeOn(RxSchedulers.mainThreadScheduler)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe({
                combinedListener.onComplete()
            }, { throwable ->
                combinedListener.onError(throwable)
            })
        return disposable
    }

    companion object {

        private const val TAG = "StorageImpl"
    }
}
