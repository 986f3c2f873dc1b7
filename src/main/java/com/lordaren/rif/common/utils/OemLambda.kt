/*
 * Returns the first OemUtil.Oems entry whose brandName equals Build.BRAND, ignoring case, and
 * throws NoSuchElementException when no entry matches.
 */
package com.lordaren.rif.common.utils

import android.os.Build
import java.util.NoSuchElementException

private object OemLambda : () -> OemUtil.Oems {
    override fun invoke(): OemUtil.Oems {
        OemUtil.Oems.values().forEach {
            if (it.brandName.equals(Build.BRAND, true)) {
                return it
            }
        }
        throw NoSuchElementException("Array contains no element matching the predicate.")
    }
}
