package dalsanex.ixrovik.analytic.tme.model.lr.page

import android.app.Activity
import android.view.View

/** A page reported under [pdt], its page id: the view it fills, its content id and parameters. */
class LrPageInfo(
    val itemView: View,
    val pdt: String,
    val pdid: String? = null,
    val pageParams: Map<String, Any>? = null,
) {
    /** An activity's page: its window. */
    constructor(activity: Activity, pageId: String) : this(activity.window.decorView, pageId)

    /** A fragment's page: its view, which it must have by then. */
    constructor(view: View?, pageId: String) : this(requireNotNull(view), pageId, null, null)

    val pageId: String get() = pdt
}
