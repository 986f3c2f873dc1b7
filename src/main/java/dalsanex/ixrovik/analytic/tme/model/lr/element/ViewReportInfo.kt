package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/**
 * What one view reports when it is seen: the view, its element id, the identifier that tells
 * reused views apart (if any), the element's parameters and those it reports again when its
 * content changes (pMap2, e.g. its title).
 */
class ViewReportInfo @JvmOverloads constructor(
    val view: View,
    val elementId: String,
    val identifier: String? = null,
    val params: Map<String, Any?>? = null,
    val pMap2: Map<String, Any?>? = null
)
