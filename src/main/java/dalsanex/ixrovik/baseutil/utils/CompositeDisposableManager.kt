package dalsanex.ixrovik.baseutil.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Holds subscriptions so that they can be dropped together. */
class CompositeDisposableManager {

    private val disposables = CompositeDisposable()

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun clear() {
        disposables.clear()
    }

    /** Drops every subscription held, and any added later. */
    fun dispose() {
        disposables.dispose()
    }
}

/** The same holder under the name the Kuikly view models use. */
typealias DisposableHolder = CompositeDisposableManager
