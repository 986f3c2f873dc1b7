package com.lordaren.rif.client.core.create.base

import io.reactivex.disposables.CompositeDisposable

// The short name under which BaseCreateLiveVM calls RxJava 2's CompositeDisposable.dispose.

internal fun CompositeDisposable.d() = dispose()
