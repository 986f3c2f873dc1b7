package dalsanex.ixrovik.commonlib.pagetrack

import android.net.Uri
import router.ActionRouter

/** Opens the app's own links. */
object PageTrackHelper {
    /**
     * Opens a link of the app's scheme (`lazyaudio://...?pt=N&id=...`): the page type `pt`, with the
     * other query values handed on to it. A link without a page type opens nothing.
     */
    @JvmStatic
    fun openLazyAudio(url: String) {
        val uri = Uri.parse(url)
        val pt = uri.getQueryParameter("pt")?.toIntOrNull() ?: return
        val route = ActionRouter.getInstance().build(pt)
        for (name in uri.queryParameterNames) {
            if (name != "pt") route.withString(name, uri.getQueryParameter(name))
        }
        route.navigation()
    }
}
