package dalsanex.ixrovik.baseutil.utils

/** The traffic's cost: free while the carrier's free-data package covers it ([FreeModeHelper]). */
object TrafficUtil {
    @JvmStatic
    fun isTrafficFree(): Boolean = FreeModeHelper.isFreeMode()
}
