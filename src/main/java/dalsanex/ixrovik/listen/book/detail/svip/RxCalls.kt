package dalsanex.ixrovik.listen.book.detail.svip

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** The disposables' add and dispose under the short names this package's view model calls. */
internal fun CompositeDisposable.c(disposable: Disposable): Boolean = add(disposable)

internal fun CompositeDisposable.e() = dispose()
