package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/**
 * The online-earning float window's bubble ([view]) on the page of source [srcId], for the float
 * entry [entryId]: the element it stands for ([bubbleEId]), its text, and the task it leads to.
 */
class OnlineEarnBubbleReportInfo(val view: View?, val srcId: Int, val entryId: Long = 0L) {
    var bubbleEId: String? = null
    var srcTitle: String? = null
    var taskName: String? = null
    var taskId: Long = 0L
}
