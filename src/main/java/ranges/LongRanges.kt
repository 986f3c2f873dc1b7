package ranges

/** Kotlin's range helpers under the name the player's tag view imports. */
object LongRanges {
    @JvmStatic
    fun coerceAtMost(value: Float, maximumValue: Float): Float = value.coerceAtMost(maximumValue)
}
