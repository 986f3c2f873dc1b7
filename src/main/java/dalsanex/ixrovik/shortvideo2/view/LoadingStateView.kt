/*
 * Supplies the loading state view by inflating view_loading without attaching it to root; show
 * only hands off to the base class.
 */
package dalsanex.ixrovik.shortvideo2.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dalsanex.ixrovik.shortvideo2.R
import stateview.StateView

class LoadingStateView : StateView() {
    override fun onCreateView(layoutInflater: LayoutInflater, root: ViewGroup?): View? {
        return layoutInflater.inflate(R.layout.view_loading, root, false)
    }

    override fun show(view: ViewGroup?) {
        super.show(view)
    }
}
