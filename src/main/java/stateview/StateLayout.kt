package stateview

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Shows one of its named states over a content view, or the content alone. A content that is a
 * frame itself holds the states on top of its children, staying where it is (a page's root view
 * stays the one its pager holds); for any other content, attach puts a frame in the content's place
 * in its parent and the content inside it, so the states cover just the content.
 */
class StateLayout private constructor(private val states: Map<String, StateView>) {
    private var frame: FrameLayout? = null

    open class Builder {
        private val states = LinkedHashMap<String, StateView>()

        fun addState(name: String, state: StateView): Builder = apply { states[name] = state }

        fun build(): StateLayout = StateLayout(states)
    }

    /** The builder under the name the payment views use. */
    class StateLayoutBuilder : Builder()

    fun attach(content: View) {
        if (frame != null) {
            return
        }
        if (content is FrameLayout) {
            frame = content
            return
        }
        val parent = content.parent as? ViewGroup
        val wrapper = FrameLayout(content.context)
        if (parent != null) {
            val index = parent.indexOfChild(content)
            val params = content.layoutParams
            parent.removeViewAt(index)
            parent.addView(wrapper, index, params)
        }
        wrapper.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        frame = wrapper
    }

    fun bindView(content: View) = attach(content)

    fun bind(content: View) = attach(content)

    /** Takes every state's view out of the layout; the content stays. */
    fun release() {
        states.values.forEach { state ->
            state.hide()
            state.view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        }
    }

    /** Shows the named state over the content; an unknown name shows the content alone. */
    fun showState(name: String) {
        states.forEach { (key, state) -> if (key != name) state.hide() }
        states[name]?.show(frame)
    }

    fun showContent() {
        states.values.forEach { it.hide() }
    }
}
