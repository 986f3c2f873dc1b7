package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail

/** Which cover the player page shows: a resource's, or for a program's audio its own first. */
object PlayerCoverUtils {

    /** The audio's cover from the server ([tempCover]), else the audio's own, else its program's. */
    @JvmStatic
    fun getChapterCover(item: ResourceChapterItem?, detail: ResourceDetail?, tempCover: String?): String? =
        tempCover?.takeIf { it.isNotEmpty() }
            ?: item?.cover?.takeIf { it.isNotEmpty() }
            ?: getResourceCover(detail)
            ?: item?.parentCover

    @JvmStatic
    fun getResourceCover(detail: ResourceDetail?): String? = detail?.cover?.takeIf { it.isNotEmpty() }
}
