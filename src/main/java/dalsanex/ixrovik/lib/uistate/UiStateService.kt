package dalsanex.ixrovik.lib.uistate

import android.view.View
import stateview.StateLayout
import stateview.StateView

/**
 * Shows a page's named states (loading, empty, retry ...) over the content view it is bound to.
 */
class UiStateService private constructor(private val layout: StateLayout) {

    fun bind(view: View) = layout.attach(view)

    fun setState(name: String) = layout.showState(name)

    fun clearState() = layout.showContent()

    class Builder {
        private val builder = StateLayout.Builder()

        fun addState(name: String, state: StateView): Builder = apply { builder.addState(name, state) }

        fun build(): UiStateService = UiStateService(builder.build())
    }
}
