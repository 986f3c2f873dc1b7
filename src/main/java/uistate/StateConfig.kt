package uistate

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * One page state of a StateLayout: the view it shows.
 */
abstract class StateConfig : stateview.StateView() {
    private var backgroundColorRes = 0

    abstract fun createView(context: Context): View

    /** The colour resource behind the state's view (0: none). */
    fun setBackgroundColorRes(colorRes: Int) {
        backgroundColorRes = colorRes
    }

    override fun onCreateView(layoutInflater: android.view.LayoutInflater, root: android.view.ViewGroup?): View? =
        createView(layoutInflater.context).apply { if (backgroundColorRes != 0) setBackgroundResource(backgroundColorRes) }
}

/** A state with a line of text; a tap on it calls [onClick] with the view. */
open class TextStateConfig(
    private val text: String,
    private val onClick: ((View) -> Unit)?
) : StateConfig() {
    override fun createView(context: Context): View = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#FF666666"))
        this.text = this@TextStateConfig.text
        onClick?.let { click -> setOnClickListener { click(it) } }
    }
}

/** Loading: a spinning progress. */
class LoadingStateConfig : StateConfig() {
    private var bgColorRes = 0

    /** The colour behind the progress (0: none). */
    fun setBgColorRes(colorRes: Int) {
        bgColorRes = colorRes
    }

    override fun createView(context: Context): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER
        if (bgColorRes != 0) setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, bgColorRes))
        addView(ProgressBar(context))
    }
}

/** The request failed; a tap retries. */
class ErrorStateConfig(onClick: ((View) -> Unit)? = null) : TextStateConfig("加载失败，点击重试", onClick) {
    constructor(listener: View.OnClickListener) : this({ v: View -> listener.onClick(v) })
}

/** No network; a tap retries. */
class NetErrorStateConfig(onClick: ((View) -> Unit)? = null) : TextStateConfig("网络不给力，点击重试", onClick) {
    constructor(listener: View.OnClickListener) : this({ v: View -> listener.onClick(v) })
}

/** Nothing to show; a tap reloads. */
class EmptyStateConfig(onClick: ((View) -> Unit)? = null) : TextStateConfig("暂无内容", onClick) {
    constructor(listener: View.OnClickListener) : this({ v: View -> listener.onClick(v) })
}

/** The state views under the names the view models add them by. */
typealias LoadingState = LoadingStateConfig
typealias ErrorState = ErrorStateConfig
typealias NetErrorState = NetErrorStateConfig
