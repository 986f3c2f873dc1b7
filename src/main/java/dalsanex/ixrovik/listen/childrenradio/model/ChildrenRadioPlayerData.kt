package dalsanex.ixrovik.listen.childrenradio.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dalsanex.ixrovik.basedata.BaseModel

/**
 * A children's radio's programme as its player page shows it: the periods of the day (sections,
 * each with the books and albums it plays), the timeline of what plays when, the server's time
 * (seconds) and the user's collected entities. Times are in seconds; the play addresses are to be
 * fetched again [nextRefreshUrlDelay] after [currentTime], the next day's programme
 * [nextRefreshPageDelay] after it (0: never).
 */
class ChildrenRadioPlayerData(
    val radioId: Long = 0,
    val radioName: String? = null,
    val radioDetailCoverUrl: String? = null,
    val listenerCount: Int = 0,
    val currentTime: Long? = null,
    val list: List<ChildrenRadioSectionItem>? = null,
    val timelines: List<ChildrenRadioTimelineItem>? = null,
    val collectionInfo: CollectionInfo? = null,
    val nextRefreshUrlDelay: Long = 0,
    val nextRefreshPageDelay: Long = 0
) : BaseModel()

/** One period of the radio's day (its name and start/end) and what it plays. */
data class ChildrenRadioSectionItem(
    val periodName: String? = null,
    val periodStart: Long? = null,
    val periodEnd: Long? = null,
    val entityList: List<ChildrenRadioEntityItem>? = null
)

/** A book (entityType 1) or album (2) a period plays, with how many users collected it. */
data class ChildrenRadioEntityItem(
    val entityId: Long = 0,
    val entityType: Int = 0,
    val entityName: String? = null,
    val entityCoverUrl: String? = null,
    val entityDetailCoverUrl: String? = null,
    val collectionCount: Long = 0
)

/** What plays from periodStart to periodEnd: the track (at playUrl) and the entity it belongs to. */
data class ChildrenRadioTimelineItem(
    val trackName: String? = null,
    val playUrl: String? = null,
    val entityName: String? = null,
    val entityId: Long = 0,
    val entityType: Int = 0,
    val periodStart: Long = 0,
    val periodEnd: Long = 0
)

/** The entities the signed-in user has collected. */
data class CollectionInfo(
    val collectEntityList: List<CollectionList> = emptyList()
)

/** One collected entity (type 1 book, 2 album). */
data class CollectionList(
    val entityType: Int = 0,
    val entityId: Long = 0
)

/**
 * What the player page last showed of a radio, kept so that it shows at once on the next visit:
 * the playing track and entity, the cover, name, listener count and the sections as JSON.
 */
class ChildrenRadioCacheData(
    val trackName: String? = null,
    val entityName: String? = null,
    val entityId: Long = 0,
    val entityType: Int = 0,
    val coverUrl: String? = null,
    val radioName: String? = null,
    val listenCount: Int = 0,
    val sectionInfo: String? = null
) : BaseModel() {
    val sectionInfoList: List<ChildrenRadioSectionItem>?
        get() = sectionInfo?.let {
            runCatching {
                Gson().fromJson<List<ChildrenRadioSectionItem>>(it, object : TypeToken<List<ChildrenRadioSectionItem>>() {}.type)
            }.getOrNull()
        }
}
