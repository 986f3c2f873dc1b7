package com.lordaren.rif.client.core.room.vm

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

// The short names under which LiveViewModel calls RxJava 2's operators.

internal fun <T> Single<T>.s(scheduler: Scheduler): Single<T> = subscribeOn(scheduler)

internal fun <T> Single<T>.q(onSuccess: Consumer<in T>, onError: Consumer<in Throwable>): Disposable =
    subscribe(onSuccess, onError)

internal fun CompositeDisposable.b(disposable: Disposable): Boolean = add(disposable)
