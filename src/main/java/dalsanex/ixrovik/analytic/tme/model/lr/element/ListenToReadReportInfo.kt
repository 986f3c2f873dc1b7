package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/** The listen-to-read recommendation shown by [view]: the text [readId] it leads to, from [source] (1 a book's detail page). */
class ListenToReadReportInfo(
    val view: View?,
    @Suppress("UNUSED_PARAMETER") elementId: Int,
    val source: Int,
    val readId: Long,
    @Suppress("UNUSED_PARAMETER") params: Map<String, Any?>?
)
