package dalsanex.ixrovik.listen.common

import com.google.gson.Gson
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.listen.mediaplayer.model.ResourceBgSoundInfo
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen
import dalsanex.ixrovik.listen.usercenter.data.SyncFavoriteBook
import dalsanex.ixrovik.listen.usercenter.data.SyncFavoriteVideo
import dalsanex.ixrovik.listen.shortvideo2.utils.FavoriteManager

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

    fun saveCache(cache: MiniDataCache) = saveMiniCache(cache)

    /** The program (album) detail kept for [entityType] and [id] as its JSON, or null. */
    fun getProgramDetailCache(entityType: Int, id: Long): String? = queryMiniCache("program_detail_${entityType}_$id")?.jsonData

    fun getMiniDataCache(key: String): MiniDataCache? = queryMiniCache(key)

    /** What is kept under [key], or null. */
    fun queryMiniCache(key: String): MiniDataCache? =
        miniCachePrefs.getString(key, null)?.let {
            try {
                gson.fromJson(it, MiniDataCache::class.java)
            } catch (e: RuntimeException) {
                null
            }
        }

    /** A resource's detail kept on the device, as JSON ([json] null when none is kept). */
    class ResourceRecord(val json: String?, private val entityType: Int = 0) {
        /** What the record holds: 2 a program's detail, else a book's. */
        fun getDataType(): Int = entityType
    }

    /** The detail of the book (1) or program (2) [entityId] the app has loaded, as JSON. */
    fun queryResourceRecord(entityType: Int, entityId: Long): ResourceRecord =
        ResourceRecord(cache.ResourceDataCache.getResourceDetail(entityType, entityId)?.let { gson.toJson(it) }, entityType)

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

    private val favoritePrefs
        get() = AppContextHolder.getContext().getSharedPreferences("favorite_book", android.content.Context.MODE_PRIVATE)

    private val collectPrefs
        get() = AppContextHolder.getContext().getSharedPreferences("listen_collect", android.content.Context.MODE_PRIVATE)

    /** The books and albums the user keeps as favourites, on the device. */
    fun getFavoritesBookList(): List<SyncFavoriteBook> = favoritePrefs.all.values.mapNotNull { value ->
        (value as? String)?.let { runCatching { gson.fromJson(it, SyncFavoriteBook::class.java) }.getOrNull() }
    }

    /** Keeps [book] among the favourites. */
    fun saveFavoriteBook(book: SyncFavoriteBook) {
        favoritePrefs.edit().putString("${book.entityType}_${book.id}", gson.toJson(book)).apply()
    }

    /** The short-video series the user keeps as favourites. */
    fun getFavoritesVideoList(): List<SyncFavoriteVideo> = FavoriteManager.getFavoriteVideos()

    private fun listenCollects(): List<ListenCollect> = collectPrefs.all.values.mapNotNull { value ->
        (value as? String)?.let { runCatching { gson.fromJson(it, ListenCollect::class.java) }.getOrNull() }
    }

    /** The listen list (folder) [folderId], or null when the device holds none by that id. */
    fun getListenCollect(folderId: Long): ListenCollect? = listenCollects().firstOrNull { it.folderId == folderId }

    /** The listen lists of [userId] of [folderType] (1 programs, 2 audio books) and [source] (1 made by the user). */
    fun getListenCollectList(userId: Long, folderType: Int, source: Int): List<ListenCollect> =
        listenCollects().filter { it.userId == userId && it.folderType == folderType && it.source == source }

    /** Keeps [collect] among the listen lists. */
    fun saveListenCollect(collect: ListenCollect) {
        collectPrefs.edit().putString(collect.folderId.toString(), gson.toJson(collect)).apply()
    }

    /** A listen list: its [folderId], [name], owner, type (1 programs, 2 audio books) and source (1 made by the user). */
    class ListenCollect(
        val folderId: Long = 0L,
        val name: String? = null,
        val userId: Long = 0L,
        val folderType: Int = 0,
        val source: Int = 0
    )

    /** Clears the update mark of the history entry (its [flag]: 0 read). */
    fun resetUpdateFlag(entityId: Long, entityType: Int, flag: Int) = resetEntityFlag(entityId, entityType, flag)

    /** Sets the count of chapters come since the last listen of the history entry. */
    fun resetAddSum(entityId: Long, entityType: Int, addSum: Int) {
        val record = querySyncRecentListen(entityId, entityType) ?: return
        record.addSum = addSum
        prefs.edit().putString(key(entityId, entityType), gson.toJson(record)).apply()
    }

    /** Sets the state mark of the history entry; 0 clears its "updated" tag with its count. */
    fun resetEntityFlag(entityId: Long, entityType: Int, flag: Int) {
        if (flag == 0) resetAddSum(entityId, entityType, 0)
    }

    companion object {
        private val INSTANCE by lazy { ListenRecordManager() }

        @JvmStatic
        fun getInstance(): ListenRecordManager = INSTANCE
    }
}
