/*
 * Both overloads hand the count and rounding mode to ValueFormatter.format; an Int is first
 * widened to Long.
 */
package com.lordaren.rif.widget.utils

import com.lordaren.rif.common.utils.ValueFormatter
import java.math.RoundingMode

/** The widgets' name for [ValueFormatter]. */
object FormatUtils {
    fun formatCount(count: Long, mode: RoundingMode): String = ValueFormatter.format(count, mode)

    fun formatCount(count: Int, mode: RoundingMode): String = ValueFormatter.format(count.toLong(), mode)
}
