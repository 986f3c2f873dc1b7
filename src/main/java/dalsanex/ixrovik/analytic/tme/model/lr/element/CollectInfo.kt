package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/** A collect button ([view]) pressed on resource [resourceId] from page [source]; [collected] 1 when it was collected before. */
class CollectInfo(val view: View?, val resourceId: Long, val source: String?, val collected: Int)
