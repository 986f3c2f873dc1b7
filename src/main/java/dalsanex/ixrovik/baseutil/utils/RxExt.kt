package dalsanex.ixrovik.baseutil.utils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

/**
 * Subscribes with an observer kept in [manager]; [onNext] and [onError] run with that observer as
 * their receiver, so they can see whether it was disposed meanwhile.
 */
fun <T : Any> Observable<T>.subscribeWithComposite(
    manager: CompositeDisposableManager,
    onNext: DisposableObserver<T>.(T) -> Unit,
    onError: DisposableObserver<T>.(Throwable) -> Unit,
): Disposable {
    val observer = object : DisposableObserver<T>() {
        override fun onNext(t: T) = onNext(this, t)
        override fun onError(e: Throwable) = onError(this, e)
        override fun onComplete() {}
    }
    manager.add(observer)
    return subscribeWith(observer)
}
