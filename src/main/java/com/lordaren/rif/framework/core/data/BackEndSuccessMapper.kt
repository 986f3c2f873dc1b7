/*
 * Maps any successful backend exit emission to true and discards its value.
 */
package com.lordaren.rif.framework.core.data

import io.reactivex.functions.Function

object BackEndSuccessMapper: Function<Any, Boolean> {
    override fun apply(it: Any): Boolean {
        return true
    }
}
