package kq

import io.reactivex.Observable
import io.reactivex.Observer

/**
 * The code's name for an Rx Observable: k creates one from an emitter block, Q maps its items.
 */
class n_2<T : Any>(private val source: Observable<T>) : Observable<T>() {
    override fun subscribeActual(observer: Observer<in T>) {
        source.subscribe(observer)
    }

    fun <R : Any> Q(mapper: (T) -> R): n_2<R> = n_2(source.map { mapper(it) })

    companion object {
        @JvmStatic
        fun <T : Any> k(block: (o_2<T>) -> Unit): n_2<T> = n_2(Observable.create { block(it) })
    }
}
