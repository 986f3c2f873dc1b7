/*
 * Common contract for room arguments; it is Serializable so that generateBundle can store the
 * instance.
 */
package com.lordaren.rif.framework.core.model

import android.os.Bundle
import java.io.Serializable

interface IArgs : Serializable {
    fun generateBundle(): Bundle
    fun isParamsValid(): Boolean
}
