package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/** The online-earning float window ([view]) shown, with its [type]. */
class OnlineEarningReportInfo(val view: View?, val type: Int)
