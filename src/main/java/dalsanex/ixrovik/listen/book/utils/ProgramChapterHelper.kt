package dalsanex.ixrovik.listen.book.utils

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import java.util.concurrent.ConcurrentHashMap

/** The program audios last fetched, by audio id, as the player prefetched them. */
object ProgramChapterHelper {
    private val chapters = ConcurrentHashMap<Long, ResourceChapterItem.ProgramChapterItem>()

    @JvmStatic
    fun saveChapters(@Suppress("UNUSED_PARAMETER") sort: Int, list: List<ResourceChapterItem.ProgramChapterItem>?) {
        if (list.isNullOrEmpty()) return
        list.forEach { chapters[it.audioId] = it }
    }
}
