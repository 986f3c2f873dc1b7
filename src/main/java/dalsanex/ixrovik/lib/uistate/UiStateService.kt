package dalsanex.ixrovik.lib.uistate

import android.view.View
import android.view.ViewGroup
import stateview.StateView

/**
 * Shows a page's named states (loading, empty, retry ...) over the content view it is bound to:
 * a container content (a page's root layout) shows them on top of its own children, in place, so
 * the page's view stays the one its host holds; any other view gets a state layout put around it.
 */
class UiStateService private constructor(private val states: Map<String, StateView>) {

    private var container: ViewGroup? = null
    private var layout: stateview.StateLayout? = null

    fun bind(view: View) {
        if (view is ViewGroup) {
            container = view
        } else {
            layout = stateview.StateLayout.Builder().apply { states.forEach { (name, state) -> addState(name, state) } }
                .build().also { it.attach(view) }
        }
    }

    fun setState(name: String) {
        layout?.showState(name) ?: run {
            states.forEach { (key, state) -> if (key != name) state.hide() }
            states[name]?.show(container)
        }
    }

    fun clearState() {
        layout?.showContent() ?: states.values.forEach { it.hide() }
    }

    class Builder {
        private val states = LinkedHashMap<String, StateView>()

        fun addState(name: String, state: StateView): Builder = apply { states[name] = state }

        fun build(): UiStateService = UiStateService(states)
    }
}
