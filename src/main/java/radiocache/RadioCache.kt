package radiocache

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioPlayerData
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioTimelineItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem

/**
 * What the children's radio keeps while it plays (times in server seconds): when the play queue's
 * addresses are to be fetched again, when the next day's programme is to be fetched, and that
 * programme once fetched. A delay of 0 turns its refresh off.
 */
object RadioCache {
    @Volatile
    private var urlTime = 0L

    @Volatile
    private var urlDelay = 0L

    @Volatile
    private var pageTime = 0L

    @Volatile
    private var pageDelay = 0L

    @Volatile
    private var nextDay: ChildrenRadioPlayerData? = null

    /** The server time [serverMillis] in seconds, as the programme's times are given. */
    @JvmStatic
    fun currentSeconds(serverMillis: Long): Long = serverMillis / 1000

    @JvmStatic
    fun refreshUrlDelay(): Long = urlDelay

    /** When the queue's addresses are due again: the time they were given plus their delay. */
    @JvmStatic
    fun refreshUrlTime(): Long = urlTime + urlDelay

    @JvmStatic
    fun refreshPageDelay(): Long = pageDelay

    /** When the next day's programme is due: the time today's was given plus its delay. */
    @JvmStatic
    fun refreshPageTime(): Long = pageTime + pageDelay

    @JvmStatic
    fun nextDayData(): ChildrenRadioPlayerData? = nextDay

    @JvmStatic
    fun saveNextDayData(data: ChildrenRadioPlayerData?) {
        nextDay = data
    }

    /** Today's programme [data] starts playing: its next day is due after its page delay and not fetched yet. */
    @JvmStatic
    fun savePageRefresh(data: ChildrenRadioPlayerData) {
        pageTime = data.currentTime ?: 0L
        pageDelay = data.nextRefreshPageDelay
        nextDay = null
    }

    /**
     * The radio's [timelines] as play queue items, each a chapter carrying the radio of [exoInfo] and
     * its own period (an entry without an address gets one when it plays); the addresses were given
     * at [currentTime] and are due again [nextRefreshUrlDelay] later.
     */
    @JvmStatic
    fun buildPlayList(
        exoInfo: ResourceChapterItem.ChildrenRadioExoInfo,
        timelines: List<ChildrenRadioTimelineItem>?,
        currentTime: Long?,
        nextRefreshUrlDelay: Long
    ): List<MusicItem<ResourceChapterItem>> {
        urlTime = currentTime ?: 0L
        urlDelay = nextRefreshUrlDelay
        return timelines.orEmpty().map { timeline ->
            val chapter = ResourceChapterItem().apply {
                parentId = timeline.entityId
                parentType = if (timeline.entityType == 2) 2 else 0
                parentName = timeline.entityName
                chapterName = timeline.trackName
                cover = exoInfo.radioDetailCoverUrl
                childrenRadioExoInfo = ResourceChapterItem.ChildrenRadioExoInfo().apply {
                    radioId = exoInfo.radioId
                    radioName = exoInfo.radioName
                    radioCoverUrl = exoInfo.radioCoverUrl
                    radioDetailCoverUrl = exoInfo.radioDetailCoverUrl
                    listenerCount = exoInfo.listenerCount
                    refer = exoInfo.refer
                    periodStart = timeline.periodStart
                    periodEnd = timeline.periodEnd
                    periodName = timeline.trackName
                }
            }
            MusicItem(timeline.playUrl, 1, chapter)
        }
    }
}
