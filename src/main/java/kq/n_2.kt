package kq

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer

/**
 * The code's name for an Rx Observable: k (or t) creates one from an emitter block, Q (or X) maps
 * its items, D runs a step on each item, m0 and Z name the schedulers to subscribe and observe on,
 * h0 subscribes to its items.
 */
class n_2<T : Any>(private val source: Observable<T>) : Observable<T>() {
    override fun subscribeActual(observer: Observer<in T>) {
        source.subscribe(observer)
    }

    fun <R : Any> Q(mapper: (T) -> R): n_2<R> = n_2(source.map { mapper(it) })

    fun <R : Any> X(mapper: (T) -> R): n_2<R> = Q(mapper)

    fun D(action: (T) -> Unit): n_2<T> = n_2(source.doOnNext { action(it) })

    fun m0(scheduler: io.reactivex.Scheduler): n_2<T> = n_2(source.subscribeOn(scheduler))

    fun Z(scheduler: io.reactivex.Scheduler): n_2<T> = n_2(source.observeOn(scheduler))

    fun h0(onNext: (T) -> Unit): io.reactivex.disposables.Disposable = source.subscribe { onNext(it) }

    fun i0(onNext: (T) -> Unit, onError: (Throwable) -> Unit): io.reactivex.disposables.Disposable =
        source.subscribe({ onNext(it) }, { onError(it) })

    fun c(onNext: (T) -> Unit, onError: (Throwable) -> Unit): io.reactivex.disposables.Disposable = i0(onNext, onError)

    companion object {
        @JvmStatic
        fun <T : Any> k(block: (ObservableEmitter<T>) -> Unit): n_2<T> = n_2(Observable.create { block(it) })

        @JvmStatic
        fun <T : Any> t(block: (ObservableEmitter<T>) -> Unit): n_2<T> = k(block)
    }
}
