/*
 * Delegates each call to OemUtil.OS.current() and returns its result unchanged.
 */
package com.lordaren.rif.common.utils

private object OsLambda : () -> OemUtil.OS {
    override fun invoke(): OemUtil.OS = OemUtil.OS.current()
}
