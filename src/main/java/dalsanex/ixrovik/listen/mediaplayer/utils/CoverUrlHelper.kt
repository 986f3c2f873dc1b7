package dalsanex.ixrovik.listen.mediaplayer.utils

import router.ActionRouter

/** Opens the target of a tag or cover link: a route path or a page type, through the app's router. */
object CoverUrlHelper {

    @JvmStatic
    fun openUrl(url: String?) {
        if (url.isNullOrBlank()) return
        ActionRouter.getInstance().build(url).navigation()
    }

    /** The chapter [item] plays, null when it plays no chapter. */
    @JvmStatic
    fun toResourceChapterItem(item: dalsanex.ixrovik.mediaplayer.base.MusicItem<*>?): dalsanex.ixrovik.listen.book.data.ResourceChapterItem? =
        item?.data as? dalsanex.ixrovik.listen.book.data.ResourceChapterItem
}
