package compat

object LogCompat {
    /** A speed as the speed panel names it ("1.5X", "2.0", "1.25x"), or [default] when it is none. */
    @JvmStatic
    fun parseSpeed(text: String?, default: Float): Float =
        text?.trim()?.removeSuffix("X")?.removeSuffix("x")?.toFloatOrNull()?.takeIf { it > 0f } ?: default
}
