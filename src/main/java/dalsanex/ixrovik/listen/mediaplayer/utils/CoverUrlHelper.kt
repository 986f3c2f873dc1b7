package dalsanex.ixrovik.listen.mediaplayer.utils

import router.ActionRouter

/** Opens the target of a tag or cover link: a route path or a page type, through the app's router. */
object CoverUrlHelper {

    @JvmStatic
    fun openUrl(url: String?) {
        if (url.isNullOrBlank()) return
        ActionRouter.getInstance().build(url).navigation()
    }
}
