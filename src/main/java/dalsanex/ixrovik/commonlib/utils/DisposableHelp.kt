/*
 * Subscribes an observer that hands each event to the given lambdas, registers it through
 * dialogHelper.addDisposable once subscribeWith returns it, and calls dialogHelper.remove on it
 * before running the onError or onComplete lambda.
 */
package dalsanex.ixrovik.commonlib.utils

import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

// 订阅并将观察者加入 dialogHelper，完成或出错时再从 dialogHelper 中移除
internal fun <T : Any> Observable<T>.subscribeWithComposite(
    dialogHelper: DialogHelper,
    onNext: DisposableObserver<T>.(T) -> Unit = {},
    onError: DisposableObserver<T>.(Throwable) -> Unit = {},
    onComplete: DisposableObserver<T>.() -> Unit = {}
) = subscribeWith(object : DisposableObserver<T>() {
    // onNext leaves the observer registered; only the two terminal events call remove.
    override fun onNext(t: T) {
        onNext.invoke(this, t)
    }

    override fun onError(e: Throwable) {
        dialogHelper.remove(this)
        onError.invoke(this, e)
    }

    override fun onComplete() {
        dialogHelper.remove(this)
        onComplete.invoke(this)
    }
}).also { dialogHelper.addDisposable(it) }
