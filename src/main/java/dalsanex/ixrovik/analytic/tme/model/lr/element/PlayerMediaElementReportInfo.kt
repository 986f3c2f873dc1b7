package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/**
 * An element of the player page reported with its media: the view, its position, the media type
 * (1 a program, 0 a book), id and name, the chapter's id and name where the element has one, and a
 * ranking's id and text for the cover's ranking entries.
 */
class PlayerMediaElementReportInfo(
    val view: View?,
    val position: Int,
    val mediaType: Int,
    val mediaId: Long,
    val mediaName: String?,
    val chapterId: Long?,
    val chapterName: String?
) {
    var rankId: Long = 0
    var rankStr: String? = null
}
