package com.lordaren.rif.common.ui

import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

/** Ties this request to [owner]: it is disposed when the owner is destroyed. */
fun Disposable.bind(owner: LifecycleOwner) = owner.lifecycle.addObserver(DisposableLifecycleEventObserver(this))
