package com.lordaren.rif.common.utils

import java.math.BigDecimal
import java.math.RoundingMode

/** Counts as the room shows them: below ten thousand as they are, else in ten thousands, "1.2w". */
object ValueFormatter {
    fun format(value: Long, mode: RoundingMode = RoundingMode.FLOOR): String =
        if (value < 10_000) value.toString()
        else BigDecimal(value).divide(BigDecimal(10_000)).setScale(1, mode).stripTrailingZeros().toPlainString() + "w"

    fun formatValue(value: Long, mode: RoundingMode): String = format(value, mode)
}
