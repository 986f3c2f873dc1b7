package dalsanex.ixrovik.commonlib.baseui.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A view model whose Rx subscriptions end with it.
 */
open class BaseDisposableViewModel : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    fun addDisposable(disposable: Disposable?) {
        disposable?.let { compositeDisposable.add(it) }
    }

    /** Subscribes [onNext] and [onError]; the subscription is kept until the view model clears. */
    fun <T : Any> subscribeWithComposite(
        observable: Observable<T>,
        onNext: (T) -> Unit,
        onError: (Throwable) -> Unit
    ): Disposable {
        val disposable = observable.subscribe({ onNext(it) }, { onError(it) })
        compositeDisposable.add(disposable)
        return disposable
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
