package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

// The short names under which RecommendationDialog calls RxJava 2's operators.

internal fun <T, O : Observer<in T>> Observable<T>.n0(observer: O): O = subscribeWith(observer)

internal fun CompositeDisposable.c(disposable: Disposable): Boolean = add(disposable)
