package playercomponent

import android.content.Context
import android.net.Uri
import playeradapter.PlayerAdapter

/**
 * A player component that caches the videos ahead of the one playing: [cache] queues a url,
 * [cancelCache] drops it, [onPlayItemChanged] tells it the player moved on.
 */
interface CacheComponent {
    fun initialize(context: Context, adapter: PlayerAdapter) {}

    fun release()

    fun cache(url: String?, tag: String?, loadSize: Long?)

    fun cancelCache(url: String?, tag: String?)

    fun restartCache()

    /** The key the video at [uri] is cached under. */
    fun getCacheKey(uri: Uri, dataSourceCache: Map<String, Any>?): String

    fun onPlayItemChanged(lastTag: String?, curData: Any?)
}
