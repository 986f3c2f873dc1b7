package dalsanex.ixrovik.listen.common

import com.google.gson.Gson
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.listen.mediaplayer.model.ResourceBgSoundInfo
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen

/**
 * The listen history kept on the device: the last chapter and position listened for each book
 * or album, by its id and type (2 an album, 4 a book); and server answers kept on the device
 * ([MiniDataCache]).
 */
class ListenRecordManager private constructor() {

    private val gson = Gson()
    private val prefs
        get() = AppContextHolder.getContext().getSharedPreferences("listen_record", android.content.Context.MODE_PRIVATE)

    private fun key(entityId: Long, entityType: Int) = "${entityType}_$entityId"

    /** The history entry of the book or album, or null when it was never listened. */
    fun querySyncRecentListen(entityId: Long, entityType: Int): SyncRecentListen? =
        prefs.getString(key(entityId, entityType), null)?.let {
            try {
                gson.fromJson(it, SyncRecentListen::class.java)
            } catch (e: RuntimeException) {
                null
            }
        }

    fun getRecentListen(entityId: Long, entityType: Int): SyncRecentListen? = querySyncRecentListen(entityId, entityType)

    fun queryRecentListen(entityId: Long, entityType: Int): SyncRecentListen? = querySyncRecentListen(entityId, entityType)

    /** The [count] latest entries of the history, the latest first. */
    fun getRecentListens(count: Int): List<SyncRecentListen> =
        prefs.all.values.mapNotNull { value ->
            (value as? String)?.let {
                try {
                    gson.fromJson(it, SyncRecentListen::class.java)
                } catch (e: RuntimeException) {
                    null
                }
            }
        }.sortedByDescending { it.updateTime }.take(count)

    /** Records [record] as the latest listen of its book or album. */
    fun saveRecentListen(record: SyncRecentListen) {
        record.updateTime = System.currentTimeMillis()
        prefs.edit().putString(key(record.bookId, record.entityType), gson.toJson(record)).apply()
    }

    private val miniCachePrefs by lazy {
        AppContextHolder.getContext().getSharedPreferences("listen_mini_cache", android.content.Context.MODE_PRIVATE)
    }

    /** Keeps [cache] under its key, in place of what was kept there. */
    fun saveMiniCache(cache: MiniDataCache) {
        miniCachePrefs.edit().putString(cache.key, gson.toJson(cache)).apply()
    }

    /** What is kept under [key], or null. */
    fun queryMiniCache(key: String): MiniDataCache? =
        miniCachePrefs.getString(key, null)?.let {
            try {
                gson.fromJson(it, MiniDataCache::class.java)
            } catch (e: RuntimeException) {
                null
            }
        }

    /** The program detail saved for [entityType]/[entityId] as JSON, or null. */
    fun queryProgramDetail(entityType: Int, entityId: Long): String? =
        prefs.getString("program_${entityType}_$entityId", null)

    /** The position the user listened a chapter to, or null when it was never played. */
    fun queryChapterRecord(userId: Long, parentType: Int, parentId: Long, chapterId: Long): ChapterRecord? {
        val key = "chapter_${userId}_${parentType}_${parentId}_$chapterId"
        return if (prefs.contains(key)) ChapterRecord(prefs.getInt(key, 0)) else null
    }

    /** Keeps the background-sound choice (1 off) of a chapter. */
    fun updateChapterBgSound(parentId: Long, chapterId: Long, playBgSound: Int) {
        prefs.edit().putInt("bg_sound_${parentId}_$chapterId", playBgSound).apply()
    }

    /** The background-sound choice kept for a chapter by [updateChapterBgSound], or null when none was made. */
    fun queryBgSoundInfo(parentId: Long, chapterId: Long): ResourceBgSoundInfo? {
        val key = "bg_sound_${parentId}_$chapterId"
        return if (prefs.contains(key)) ResourceBgSoundInfo(parentId, chapterId, prefs.getInt(key, 0)) else null
    }

    private val urgedPrefs
        get() = AppContextHolder.getContext().getSharedPreferences("lrc_urged", android.content.Context.MODE_PRIVATE)

    /** The chapter whose lyrics the user urged for the resource, or null when none was. */
    fun queryLrcUrgedCache(entityType: Int, entityId: Long): dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcAddUrgedCacheData? =
        urgedPrefs.getString(key(entityId, entityType), null)?.let {
            try {
                gson.fromJson(it, dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcAddUrgedCacheData::class.java)
            } catch (e: RuntimeException) {
                null
            }
        }

    fun insertLrcUrgedCache(data: dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcAddUrgedCacheData) {
        urgedPrefs.edit().putString(key(data.entityId, data.entityType), gson.toJson(data)).apply()
    }

    class ChapterRecord(private val playPosition: Int) {
        /** Seconds into the chapter. */
        fun getPlayPosition(): Int = playPosition
    }

    companion object {
        private val INSTANCE by lazy { ListenRecordManager() }

        @JvmStatic
        fun getInstance(): ListenRecordManager = INSTANCE
    }
}
