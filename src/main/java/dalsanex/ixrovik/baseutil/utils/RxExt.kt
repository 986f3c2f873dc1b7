package dalsanex.ixrovik.baseutil.utils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.c_2

/**
 * Subscribes with an observer kept in [manager]; [onNext] and [onError] run with that observer as
 * their receiver, so they can see whether it was disposed meanwhile.
 */
fun <T : Any> Observable<T>.subscribeWithComposite(
    manager: CompositeDisposableManager,
    onNext: c_2<T>.(T) -> Unit,
    onError: c_2<T>.(Throwable) -> Unit,
): Disposable {
    val observer = object : c_2<T>() {
        override fun onNext(t: T) = onNext(this, t)
        override fun onError(e: Throwable) = onError(this, e)
        override fun onComplete() {}
    }
    manager.add(observer)
    return subscribeWith(observer)
}
