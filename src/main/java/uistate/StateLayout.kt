package uistate

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The page states a screen can show in place of its content (loading, error, empty, ...), by
 * name. Attached to a content view, it puts the content and the state views in one frame at the
 * content's place, and shows either the content or one state.
 */
class StateLayout private constructor(private val configs: Map<String, StateConfig>) {

    private var content: View? = null
    private var frame: FrameLayout? = null
    private val stateViews = HashMap<String, View>()

    /** The name of the state shown, or null while the content shows. */
    var currentState: String? = null
        private set

    /** Takes the content view's place in its parent; the content stays inside, shown. */
    fun attach(contentView: View) {
        if (content === contentView) return
        content = contentView
        val parent = contentView.parent as? ViewGroup
        val holder = FrameLayout(contentView.context)
        if (parent != null) {
            val index = parent.indexOfChild(contentView)
            val params = contentView.layoutParams
            parent.removeViewAt(index)
            parent.addView(holder, index, params)
        }
        holder.addView(contentView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        frame = holder
        currentState?.let { showState(it) }
    }

    /** Shows the named state over a hidden content; an unknown name shows the content. */
    fun showState(name: String) {
        val config = configs[name] ?: return showContent()
        currentState = name
        val holder = frame ?: return
        val view = stateViews.getOrPut(name) {
            config.createView(holder.context).also {
                holder.addView(it, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
        stateViews.values.forEach { it.visibility = if (it === view) View.VISIBLE else View.GONE }
        content?.visibility = View.INVISIBLE
    }

    fun showContent() {
        currentState = null
        stateViews.values.forEach { it.visibility = View.GONE }
        content?.visibility = View.VISIBLE
    }

    class Builder {
        private val configs = LinkedHashMap<String, StateConfig>()

        fun addState(name: String, config: StateConfig): Builder {
            configs[name] = config
            return this
        }

        fun build(): StateLayout = StateLayout(configs)
    }
}
