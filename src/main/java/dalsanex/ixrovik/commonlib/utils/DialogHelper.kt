package dalsanex.ixrovik.commonlib.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the subscriptions of a screen or helper, so that they can be dropped one by one when they
 * end, or all at once.
 */
open class DialogHelper {
    private val composite = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        composite.add(disposable)
    }

    /** Removes and disposes it. */
    fun remove(disposable: Disposable): Boolean = composite.remove(disposable)

    fun dispose() {
        composite.clear()
    }
}
