package dalsanex.ixrovik.commonlib.baseui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A view model whose Rx subscriptions and coroutine work end with it.
 */
open class BaseDisposableViewModel : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    private val works = HashMap<String, Job>()

    /**
     * Runs [block] in this view model's scope; a work named by a CoroutineName in [context] can be
     * cancelled by that name. Without a context it runs on the IO dispatcher.
     */
    fun doWork(context: CoroutineContext = Dispatchers.IO, block: suspend CoroutineScope.() -> Unit): Job {
        val job = viewModelScope.launch(context, block = block)
        context[CoroutineName]?.name?.let { name ->
            synchronized(works) { works[name] = job }
            job.invokeOnCompletion { synchronized(works) { if (works[name] === job) works.remove(name) } }
        }
        return job
    }

    /** Cancels the running work of that name, if any. */
    fun cancelWork(name: String) {
        synchronized(works) { works.remove(name) }?.cancel()
    }

    fun addDisposable(disposable: Disposable?) {
        disposable?.let { compositeDisposable.add(it) }
    }

    /** Subscribes [onNext] and [onError]; the subscription is kept until the view model clears. */
    fun <T : Any> subscribeWithComposite(
        observable: Observable<T>,
        onNext: (T) -> Unit,
        onError: (Throwable) -> Unit = {}
    ): Disposable {
        val disposable = observable.subscribe({ onNext(it) }, { onError(it) })
        compositeDisposable.add(disposable)
        return disposable
    }

    /** The same as [subscribeWithComposite]. */
    fun <T : Any> subscribe(observable: Observable<T>, onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = {}): Disposable =
        subscribeWithComposite(observable, onNext, onError)

    /** Subscribes this observable as [subscribeWithComposite] does, from its own call chain. */
    @JvmName("subscribeChainWithComposite")
    fun <T : Any> Observable<T>.subscribeWithComposite(
        onNext: (T) -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ): Disposable = subscribeWithComposite(this, onNext, onError)

    /** Drops every subscription kept so far; the view model takes new ones after. */
    fun clearDisposables() {
        compositeDisposable.clear()
    }

    fun clearDisposable() = clearDisposables()

    /** Subscribes [onNext] and [onError] with an observer the caller keeps or disposes. */
    fun <T : Any> subscribeObserver(
        observable: Observable<T>,
        onNext: (T) -> Unit,
        onError: (Throwable) -> Unit
    ): DisposableObserver<T> = observable.subscribeWith(object : DisposableObserver<T>() {
        override fun onNext(t: T) = onNext(t)
        override fun onError(e: Throwable) = onError(e)
        override fun onComplete() {}
    })

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
