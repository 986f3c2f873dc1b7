/*
 * Turns a collection jump into one router request to the comic route, carrying the series id,
 * launch source, first episode url and first video id.
 */
package dalsanex.ixrovik.shortvideo2.utils

import android.app.Activity
import android.view.View
import router.RouterFacade

/** Opens the short-video player on a collection (a series of episodes). */
object ShortVideoJumpUtils {

    @JvmStatic
    fun jumpToCollection(
        collectionId: Long,
        source: String,
        firstSectionUrl: String? = null,
        firstSectionVideoId: String? = null,
        shareView: View? = null,
        activity: Activity? = null
    ) {
        // A video id that is null or not a whole number goes out as -1, so "42" sends 42 and "abc"
        // sends -1.
        RouterFacade.getInstance().build("/short_video_v2/comic")
            .withLong("param_series_id", collectionId)
            .withString("param_launch_from", source)
            .withString("param_first_section_url", firstSectionUrl)
            .withLong("param_first_section_video_id", firstSectionVideoId?.toLongOrNull() ?: -1L)
            .navigation(activity)
    }
}
