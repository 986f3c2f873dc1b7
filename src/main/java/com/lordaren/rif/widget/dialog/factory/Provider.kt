package com.lordaren.rif.widget.dialog.factory

/**
 * Makes a value when it is asked for (see LazyGetter).
 */
interface Provider {
    fun create(): Any?
}
