package childradio

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioPlayerData
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioTimelineItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem

/**
 * What the children's radio player keeps between its screens: whether the playing-cover
 * animation was shown on this visit, and the last programme loaded per radio, from which the
 * timeline entry of a playing item is found.
 */
object ChildrenRadioHelper {
    @Volatile
    private var coverAnimShown = false
    private val playerData = HashMap<Long, ChildrenRadioPlayerData>()

    @JvmStatic
    fun setCoverAnimShown(shown: Boolean) {
        coverAnimShown = shown
    }

    @JvmStatic
    fun isCoverAnimShown(): Boolean = coverAnimShown

    @JvmStatic
    fun updatePlayerData(data: ChildrenRadioPlayerData) {
        synchronized(playerData) { playerData[data.radioId] = data }
    }

    @JvmStatic
    fun getPlayerData(radioId: Long): ChildrenRadioPlayerData? = synchronized(playerData) { playerData[radioId] }

    /** The entry of the item's radio whose period holds the item's period start; null for other items. */
    @JvmStatic
    fun getTimeline(item: MusicItem<*>?): ChildrenRadioTimelineItem? {
        val info = (item?.data as? ResourceChapterItem)?.childrenRadioExoInfo ?: return null
        val timelines = getPlayerData(info.radioId)?.timelines ?: return null
        return timelines.firstOrNull { info.periodStart in it.periodStart until it.periodEnd }
            ?: timelines.firstOrNull { it.periodStart == info.periodStart }
    }
}
