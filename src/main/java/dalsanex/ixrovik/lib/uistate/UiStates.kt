/*
 * Holds the page-state views: the retry and network-error states turn a View.OnClickListener into
 * the function type that TextStateConfig takes. EmptyState either inflates a layout of the page's
 * own or builds a centred picture-and-text view, and UiStateBuilder puts that built view straight
 * into a container. The EmptyState setters only store values, which are read when createView runs,
 * so they must be called before the view is built.
 */
package dalsanex.ixrovik.lib.uistate

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import uistate.TextStateConfig

/**
 * Another name for uistate.LoadingStateConfig, so callers can use it through this package.
 */
typealias LoadingState = uistate.LoadingStateConfig

/** The request failed; a tap on it retries. */
class RetryState(listener: View.OnClickListener?) :
    TextStateConfig("加载失败，点击重试", listener?.let { l -> { v: View -> l.onClick(v) } })

/** No network; a tap on it retries. */
class NetworkErrorState(listener: View.OnClickListener?) :
    TextStateConfig("网络不给力，点击重试", listener?.let { l -> { v: View -> l.onClick(v) } })

/**
 * Nothing to show: a picture and a line of text at a top margin (or a layout of the page's own);
 * a tap on it calls the listener.
 */
class EmptyState private constructor(private val listener: View.OnClickListener?, private val layoutRes: Int) :
    stateview.StateView() {

    // A layoutRes of 0 makes onCreateView build the picture-and-text view.
    constructor(listener: View.OnClickListener?) : this(listener, 0)

    // There is no listener here, and onCreateView never calls createView for a nonzero layout, so
    // text, image and margin set on this state have no effect.
    constructor(layoutRes: Int) : this(null, layoutRes)

    // These fields are read only inside createView, so changes made after the view is built don't
    // reach it.
    private var text: String? = null
    private var subText: String? = null
    private var topMargin = 0
    // 0 means no picture, and createView then adds no ImageView.
    private var imageRes = 0

    fun setText(text: String?, subText: String?) {
        this.text = text
        this.subText = subText
    }

    fun setTopMargin(topMargin: Int) {
        this.topMargin = topMargin
    }

    fun setImage(resId: Int) {
        imageRes = resId
    }

    override fun onCreateView(layoutInflater: LayoutInflater, root: ViewGroup?): View {
        if (layoutRes != 0) {
            // attachToRoot is false, so root only supplies layout params and the state's host does
            // the attaching.
            return layoutInflater.inflate(layoutRes, root, false)
        }
        return createView(layoutInflater.context)
    }

    // Internal so that UiStateBuilder can build the same view from just a Context. Each call makes
    // a fresh set of views.
    internal fun createView(context: Context): View = FrameLayout(context).apply {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            if (imageRes != 0) {
                addView(ImageView(context).apply { setImageResource(imageRes) })
            }
            // The title TextView is always added, even when text is null.
            addView(TextView(context).apply { text = this@EmptyState.text })
            // A second line appears only for a non-empty subText.
            if (!subText.isNullOrEmpty()) {
                addView(TextView(context).apply { text = subText })
            }
        }
        // The content wraps its size, is centred horizontally in the frame and is pushed down by
        // topMargin in pixels. For example, setTopMargin(120) starts it 120 px below the frame's
        // top.
        addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = this@EmptyState.topMargin
        })
        // The listener goes on the whole frame, so a tap anywhere in it calls the listener.
        listener?.let { setOnClickListener(it) }
    }
}

/**
 * Builds an empty state and shows it straight in a container (no content view to cover).
 */
class UiStateBuilder(listener: View.OnClickListener?) {
    /**
     * Built through the listener constructor, so layoutRes is 0 and show always gets the built-in
     * view.
     */
    private val state = EmptyState(listener)

    fun setEmptyText(text: String?, subText: String?) = state.setText(text, subText)

    fun setTopMargin(topMargin: Int) = state.setTopMargin(topMargin)

    fun setImageRes(resId: Int) = state.setImage(resId)

    fun show(container: ViewGroup) {
        // Clearing first means a repeated show replaces the earlier empty view instead of stacking
        // another one.
        container.removeAllViews()
        // MATCH_PARENT makes the frame fill the container, so the centring and top margin are
        // measured against the container itself.
        container.addView(state.createView(container.context),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
