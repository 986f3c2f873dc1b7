/*
 * Wraps a LiveData observer as an RxJava Disposable: observe() registers it under a lifecycle
 * owner, and dispose() removes it from the LiveData and marks it disposed, so later calls return
 * early. Subclasses supply onChanged.
 */
package com.lordaren.rif.common.struct

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

abstract class DisposableObserver<T>(private val liveData: LiveData<T>) :
    Observer<T>, Disposable {
    private val disposed = AtomicBoolean(false)

    fun observe(owner: LifecycleOwner) {
        liveData.observe(owner, this)
    }

    override fun dispose() {
        if (disposed.get()) return
        disposed.set(true)
        liveData.removeObserver(this)
    }

    override fun isDisposed() = disposed.get()
}
