package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/** A "more" button's click: the button, the resource id it belongs to and the tab's title. */
class MoreBtnReportInfo(val view: View?, val resourceId: String?, val title: String?)
