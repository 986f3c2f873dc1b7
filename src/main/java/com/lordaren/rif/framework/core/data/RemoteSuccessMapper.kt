/*
 * Maps any successful remote exit emission to true and ignores its value.
 */
package com.lordaren.rif.framework.core.data

import io.reactivex.functions.Function

object RemoteSuccessMapper : Function<Any, Boolean> {
    override fun apply(it: Any): Boolean {
        return true
    }
}
