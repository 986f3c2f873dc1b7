package dalsanex.ixrovik.listen.account.utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

// The short names under which CalendarUtils calls RxJava 2's operators.

internal fun <T> Observable<T>.m0(scheduler: Scheduler): Observable<T> = subscribeOn(scheduler)

internal fun <T> Observable<T>.Z(scheduler: Scheduler): Observable<T> = observeOn(scheduler)

internal fun <T> Observable<T>.o0(times: Long): Observable<T> = retry(times)

internal fun <T, O : Observer<in T>> Observable<T>.n0(observer: O): O = subscribeWith(observer)

internal fun CompositeDisposable.c(disposable: Disposable): Boolean = add(disposable)
