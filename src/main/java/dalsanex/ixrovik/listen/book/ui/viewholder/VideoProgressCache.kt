/*
 * Keeps playback positions by collectionId in memory for every holder, so a card that is bound
 * again can resume where it was paused, holding at most MAX_SIZE entries.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

/**
 * 视频播放进度内存缓存（单例 + 域数据类）。
 * 提供 put / get 的类型安全存取，按访问顺序淘汰最旧条目。
 */
object VideoProgressCache {

    /** 缓存的单条播放进度 */
    data class ProgressEntry(
        val position: Long
    )

    private const val MAX_SIZE = 10
    /**
     * With access order set to true, both get and put mark an entry as recent, so the 11th
     * distinct collectionId evicts the one used least recently.
     */
    private val map = object : LinkedHashMap<Long, ProgressEntry>(MAX_SIZE, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, ProgressEntry>): Boolean {
            return size > MAX_SIZE
        }
    }

    /** 保存 collectionId 的播放进度 */
    fun put(collectionId: Long, positionMs: Long) {
        // Replaces any earlier position for the same collectionId.
        map[collectionId] = ProgressEntry(positionMs)
    }

    /** 获取 collectionId 的进度，不存在或已被淘汰时返回 null */
    fun get(collectionId: Long): ProgressEntry? = map[collectionId]
}
