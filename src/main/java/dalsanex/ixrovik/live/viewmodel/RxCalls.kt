package dalsanex.ixrovik.live.viewmodel

import io.reactivex.Observable
import io.reactivex.Scheduler

// The short names under which the live user pages' view models call RxJava 2's operators.

internal fun <T> Observable<T>.h0(scheduler: Scheduler): Observable<T> = subscribeOn(scheduler)

internal fun <T> Observable<T>.V(scheduler: Scheduler): Observable<T> = observeOn(scheduler)
