package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/**
 * A press of the AI subtitle switch ([view]): for an album ([isAlbumMode] 1) or book, the media's
 * id and name, where it was pressed ([actPos] 1 the cover, 2 the subtitle page) and the playing
 * content's and page's ids.
 */
class AiCaptionReportInfo(
    val view: View?,
    val isAlbumMode: Int,
    val mediaId: String,
    val mediaName: String?,
    val actPos: Int,
    val contentId: String?,
    val pageId: String?,
)
