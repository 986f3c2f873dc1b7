package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/** A tab's exposure: the tab's view and its title. */
class TabBarInfo(val view: View?, val title: String?)
