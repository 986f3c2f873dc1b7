package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/**
 * An element that reports with no parameters of its own: its view and element id; the flag is the
 * caller's (false for every element so far).
 */
class NoArgumentsInfo(
    val view: View?,
    val elementId: String,
    val flag: Boolean
) {
    /** An element reported on the page object [any] (a view, or nothing to report it on). */
    constructor(any: Any?, elementId: String) : this(any as? View, elementId, false)
}
