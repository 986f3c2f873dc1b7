package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/**
 * What one view reports when it is seen: the view, its element id, the identifier that tells
 * reused views apart (if any) and the element's parameters.
 */
class ViewReportInfo @JvmOverloads constructor(
    val view: View,
    val elementId: String,
    val identifier: String? = null,
    val params: Map<String, Any?>? = null
)
