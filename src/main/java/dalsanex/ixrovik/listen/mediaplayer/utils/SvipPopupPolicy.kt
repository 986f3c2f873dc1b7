package dalsanex.ixrovik.listen.mediaplayer.utils

/** The SVIP skin the player page shows: whether one is on ([svipType] above 0) and its type. */
object SvipPopupPolicy {
    @JvmStatic
    fun getSkinState(svipType: Int): Pair<Boolean, Int> = Pair(svipType > 0, svipType)
}
