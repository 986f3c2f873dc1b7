package stateview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One state a StateLayout can show over its content (loading, retry, empty ...): its view is made
 * once, by onCreateView, the first time the state is shown.
 */
abstract class StateView {
    var view: View? = null
        private set
    private var paddingTop = 0

    /** Space kept above the state's view (px). */
    fun setPaddingTop(px: Int) {
        paddingTop = px
        view?.setPadding(0, px, 0, 0)
    }

    abstract fun onCreateView(layoutInflater: LayoutInflater, root: ViewGroup?): View?

    /** Shows this state's view on top of the given container, making it first if needed. */
    open fun show(view: ViewGroup?) {
        val container = view ?: return
        val stateView = this.view ?: onCreateView(LayoutInflater.from(container.context), container)?.also {
            this.view = it
            if (paddingTop != 0) it.setPadding(0, paddingTop, 0, 0)
        } ?: return
        if (stateView.parent !== container) {
            (stateView.parent as? ViewGroup)?.removeView(stateView)
            container.addView(stateView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        stateView.bringToFront()
        stateView.visibility = View.VISIBLE
    }

    open fun hide() {
        view?.visibility = View.GONE
    }
}
