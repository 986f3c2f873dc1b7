/*
 * Retry state view whose tv_retry button gets the stored click listener. The listener may be set
 * before or after inflation: onCreateView applies whatever listener is stored, and
 * setRetryListener applies it again to a view that is already inflated.
 */
package dalsanex.ixrovik.shortvideo2.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dalsanex.ixrovik.shortvideo2.R
import dalsanex.ixrovik.widget.round.RoundTextView
import stateview.StateView

class RetryStateView : StateView() {
    private var retryListener: View.OnClickListener? = null

    /**
     * Null until onCreateView runs, so setRetryListener called earlier only stores the listener.
     */
    private var rootView: View? = null

    override fun onCreateView(layoutInflater: LayoutInflater, root: ViewGroup?): View? {
        rootView = layoutInflater.inflate(R.layout.view_retry, root, false)
        // If no listener has been set yet, null is passed here.
        rootView?.findViewById<RoundTextView>(R.id.tv_retry)?.setOnClickListener(retryListener)
        return rootView
    }

    fun setRetryListener(listener: View.OnClickListener) {
        this.retryListener = listener
        rootView?.findViewById<RoundTextView>(R.id.tv_retry)?.setOnClickListener(retryListener)
    }
}
