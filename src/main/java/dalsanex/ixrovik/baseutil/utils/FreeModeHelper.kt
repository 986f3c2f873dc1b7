package dalsanex.ixrovik.baseutil.utils

/**
 * Whether the carrier's free-data package covers the app's traffic. That package is the carrier's
 * service, which this build has no part of, so traffic always counts as paid for.
 */
object FreeModeHelper {
    @JvmStatic
    fun isFreeMode(): Boolean = false
}
