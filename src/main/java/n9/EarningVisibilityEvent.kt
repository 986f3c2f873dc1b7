package n9

/** The online-earning float window was asked to show ([visible]) or to go away (by its close button). */
class EarningVisibilityEvent(val visible: Boolean) {
    /** [visible] under the name the SVIP detail page reads. */
    val show: Boolean get() = visible
}
