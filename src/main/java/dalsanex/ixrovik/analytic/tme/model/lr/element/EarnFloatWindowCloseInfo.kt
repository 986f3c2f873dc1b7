package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/** The close of the earning float window ([view]), with its [closeType]. */
class EarnFloatWindowCloseInfo(val view: View?, val closeType: Int)
