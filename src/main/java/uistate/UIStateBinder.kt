/*
 * Binds a state live data to either kind of state layout. Both public overloads pass that layout's
 * show methods to one private observer, which shows the content for null or the content state and
 * shows the named state otherwise.
 */
package uistate

import androidx.lifecycle.LifecycleOwner
import dalsanex.ixrovik.commonlib.livedata.UIStateServiceLiveData

/**
 * Shows on a StateLayout each state that a [UIStateServiceLiveData] takes, while the owner lives.
 */
object UIStateBinder {
    fun bind(state: UIStateServiceLiveData, layout: stateview.StateLayout, owner: LifecycleOwner) =
        bind(state, owner, layout::showState, layout::showContent)

    fun bind(state: UIStateServiceLiveData, layout: StateLayout, owner: LifecycleOwner) =
        bind(state, owner, layout::showState, layout::showContent)

    private fun bind(state: UIStateServiceLiveData, owner: LifecycleOwner, show: (String) -> Unit, content: () -> Unit) {
        state.observe(owner) { name ->
            if (name == null || name == UIStateServiceLiveData.STATE_CONTENT) content() else show(name)
        }
    }
}
