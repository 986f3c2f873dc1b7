package ekey

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem

/** The key of a chapter's encrypted audio, kept in the chapter's extras under "ekey" when the server sent one. */
object EKeyHelper {
    @JvmStatic
    fun getEKey(chapter: ResourceChapterItem?): String? = chapter?.extraMap?.get("ekey") as? String
}
