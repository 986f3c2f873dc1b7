package dalsanex.ixrovik.listen.usercenter.ui.view

import android.content.Context
import android.widget.FrameLayout

/**
 * The base of the empty pages that fill themselves with recommendations; they share one seed
 * for a run of the app, so that paging the recommendations keeps their order.
 */
abstract class EmptyPageFillDataBaseView(context: Context) : FrameLayout(context) {
    companion object {
        @JvmStatic
        val randomSeed: Long = System.currentTimeMillis()
    }
}
