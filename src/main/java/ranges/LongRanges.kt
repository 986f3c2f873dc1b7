package ranges

/** Kotlin's range clamps under the name some views call them by. */
object LongRanges {

    @JvmStatic
    fun coerceAtMost(value: Float, maximumValue: Float): Float = value.coerceAtMost(maximumValue)
}
