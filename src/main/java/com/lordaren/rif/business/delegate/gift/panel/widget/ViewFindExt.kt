package com.lordaren.rif.business.delegate.gift.panel.widget

import android.view.View

/** The child view [id], looked up on first use. */
internal fun <T : View> View.lazyFind(id: Int): Lazy<T> = lazy { findViewById<T>(id) }
