package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/**
 * One marketing banner shown to super members on the player: its texts and image, and what a tap
 * does ([actionType] 1 head-picture frame, 2 comment background, 3 player skin, 5 badge, 6 medal,
 * with [actionId]; [decoPicUrl]/[decoName] the decoration it gives).
 */
data class MarketingSvipView(
    val title: String? = null,
    val subtitle: String? = null,
    val buttonText: String? = null,
    val image: String? = null,
    val actionType: Int = 0,
    val actionId: Long = 0L,
    val decoPicUrl: String? = null,
    val decoName: String? = null,
) : Serializable

/** The banner shown to listeners without super membership, with its report ids ([pt], [pv]). */
data class MarketingNonSvipView(
    val title: String? = null,
    val subtitle: String? = null,
    val buttonText: String? = null,
    val image: String? = null,
    val pt: String? = null,
    val pv: String? = null,
) : Serializable

/**
 * The player's super-member data for the playing resource: whether it is a super members' own
 * book ([isExclusiveBook] 1) or only for them ([svipOnly] 1), and its banners.
 */
data class SvipPlayerData(
    @get:JvmName("exclusiveBook")
    val isExclusiveBook: Int = 0,
    val svipOnly: Int = 0,
    val marketingSvip: List<MarketingSvipView?>? = null,
    val marketingNonSvip: MarketingNonSvipView? = null,
) : Serializable {
    fun isExclusiveBook(): Int = isExclusiveBook
}

/** The server's answer to an equip or claim: the decoration given. */
data class AcquireResult(val decoration: Decoration? = null) : Serializable {
    data class Decoration(val detail: Detail? = null) : Serializable
    data class Detail(val displayNo: String? = null) : Serializable
}

/** The task guide the player shows above its bottom bar: the task's text and its button. */
data class PlayPageTaskGuideInfo(
    val taskId: Long = 0L,
    val title: String? = null,
    val buttonText: String? = null,
    val url: String? = null,
) : Serializable
