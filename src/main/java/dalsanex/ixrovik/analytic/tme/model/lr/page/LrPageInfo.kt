package dalsanex.ixrovik.analytic.tme.model.lr.page

import android.app.Activity

/** A page reported under [pageId]: the activity whose window it fills. */
class LrPageInfo(val activity: Activity, val pageId: String)
