/*
 * Ties an RxJava Disposable to an Android lifecycle: once added as an observer, it disposes the
 * wrapped Disposable on ON_DESTROY and ignores every other event.
 */
package com.lordaren.rif.common.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

internal class DisposableLifecycleEventObserver(private val disposable: Disposable) :
    LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            disposable.dispose()
        }
    }
}
