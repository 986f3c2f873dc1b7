package dalsanex.ixrovik.analytic.tme.model.lr.page

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

/** A page reported under [pageId]: the activity whose window it fills. */
class LrPageInfo(val activity: Activity, val pageId: String) {

    /** A page that fills [view], such as a dialog's: reported as the activity the view lies in. */
    constructor(view: View?, pageId: String) : this(activityOf(requireNotNull(view)), pageId)

    private companion object {
        fun activityOf(view: View): Activity {
            var context = view.context
            while (context !is Activity && context is ContextWrapper) context = context.baseContext
            return context as Activity
        }
    }
}
