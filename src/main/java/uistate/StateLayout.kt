package uistate

import android.view.View

/**
 * The state layout under the package part of the code imports: its states are [StateConfig]s,
 * shown by a [stateview.StateLayout].
 */
class StateLayout private constructor(private val layout: stateview.StateLayout) {

    fun attach(content: View) = layout.attach(content)

    fun attachTo(content: View) = layout.attach(content)

    fun showState(name: String) = layout.showState(name)

    fun showContent() = layout.showContent()

    class Builder {
        private val builder = stateview.StateLayout.Builder()

        fun addState(name: String, config: stateview.StateView): Builder = apply { builder.addState(name, config) }

        fun build(): StateLayout = StateLayout(builder.build())
    }
}
