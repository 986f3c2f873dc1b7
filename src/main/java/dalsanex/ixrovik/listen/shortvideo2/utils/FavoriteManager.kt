package dalsanex.ixrovik.listen.shortvideo2.utils

import android.content.Context
import com.google.gson.Gson
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.listen.usercenter.data.SyncFavoriteVideo

/**
 * The short-video series the user keeps as favourites, on the device, by id and entity type.
 */
object FavoriteManager {

    private val gson = Gson()
    private val prefs by lazy {
        AppContextHolder.getContext().getSharedPreferences("favorite_video", Context.MODE_PRIVATE)
    }

    private fun key(id: Long, entityType: Int) = "${entityType}_$id"

    @JvmStatic
    fun isFavoriteVideo(seriesId: Long, type: Int): Boolean = prefs.contains(key(seriesId, type))

    /** Adds [video]; [onResult] is told false when it was a favourite already. */
    @JvmStatic
    fun addFavoriteVideo(video: SyncFavoriteVideo, onResult: (Boolean) -> Unit) {
        val key = key(video.id, video.entityType)
        if (prefs.contains(key)) {
            onResult(false)
            return
        }
        onResult(prefs.edit().putString(key, gson.toJson(video)).commit())
    }

    /** Removes the series; [onResult] is told false when it was no favourite. */
    @JvmStatic
    fun deleteFavoriteVideo(seriesId: Long, entityType: Int, onResult: (Boolean) -> Unit) {
        val key = key(seriesId, entityType)
        if (!prefs.contains(key)) {
            onResult(false)
            return
        }
        onResult(prefs.edit().remove(key).commit())
    }

    /** Every favourite series kept on the device. */
    @JvmStatic
    fun getFavoriteVideos(): List<SyncFavoriteVideo> = prefs.all.values.mapNotNull { value ->
        (value as? String)?.let { runCatching { gson.fromJson(it, SyncFavoriteVideo::class.java) }.getOrNull() }
    }
}
