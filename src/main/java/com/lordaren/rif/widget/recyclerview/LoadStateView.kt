/*
 * Shows one inflated layout for loading, empty or error feedback, or nothing, depending on a State
 * value. Assigning state goes through a setter that skips equal values and otherwise calls
 * updateLayout. updateLayout clears the children and inflates the layout for that state, or hides
 * the view for Hidden. Layout ids are read once from styled attributes, with default layouts as
 * fallbacks. Error text is bound by bindError, which runs as the inflate hook before the view is
 * added.
 */
package com.lordaren.rif.widget.recyclerview

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.lordaren.rif.widget.R

class LoadStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Hidden and Loading are singletons, so assigning one again is skipped by the setter; Empty is
     * a plain open class, so each new instance compares unequal and re-inflates.
     */
    sealed class State {
        object Hidden : State()
        object Loading : State()

        open class Empty(
            val onInflate: ((view: View) -> Unit)? = null,
            val onClick: ((view: View) -> Unit)? = null,
            val childViewClicks: Map<Int, (view: View) -> Unit>? = null,
        ) : State()

        /**
         * As a data class, two Errors are equal only when msg, onRetry and error all match.
         */
        data class Error(
            val msg: CharSequence,
            val onRetry: (() -> Unit)?,
            val error: Throwable
        ) : State() {
            /**
             * Builds a fresh RuntimeException on each call, so two states made this way never
             * compare equal and always re-render.
             */
            constructor(msg: CharSequence, onRetry: (() -> Unit)?)
                    : this(msg, onRetry, RuntimeException(msg.toString()))

            /**
             * Leaves msg empty, so bindError falls back to the retry text, or hides the message
             * view when there is no retry callback.
             */
            constructor(error: Throwable, onRetry: (() -> Unit)?) : this("", onRetry, error)
        }

    }

    data class Message(
        val title: CharSequence,
        val msg: CharSequence,
        val errorDetail: CharSequence,
        val isNoNetwork: Boolean
    )

    /**
     * 加载提示
     */
    var state: State = State.Loading
        set(value) {
            if (field == value) return
            field = value
            updateLayout(value)
        }

    /**
     * 加载中布局
     */
    @LayoutRes
    private var loadingLayout: Int

    /**
     * 空白布局
     */
    @LayoutRes
    private var emptyLayout: Int

    /**
     * 错误布局
     */
    @LayoutRes
    private var errorLayout: Int


    init {
        val attrArray: TypedArray = context.obtainStyledAttributes(
            attrs, R.styleable.RifLoadStateView, R.attr.rifLoadStateViewStyle, defStyleRes
        )

        loadingLayout = attrArray.getResourceId(
            R.styleable.RifLoadStateView_loadingLayout,
            R.layout.rif_widget_layout_load_state_default_loading
        )
        emptyLayout = attrArray.getResourceId(
            R.styleable.RifLoadStateView_emptyLayout,
            R.layout.rif_widget_layout_load_state_default_empty
        )
        errorLayout = attrArray.getResourceId(
            R.styleable.RifLoadStateView_errorLayout,
            R.layout.rif_widget_layout_load_state_default_error
        )
        attrArray.recycle()
        // The initial Loading value bypasses the setter, so the first layout is inflated here,
        // after the three layout ids have been assigned.
        updateLayout(this@LoadStateView.state)
    }

    /**
     * 设置空白布局，0 会被忽略
     */
    fun setEmptyLayout(@LayoutRes layout: Int) {
        // Only stores the id; the current layout is not rebuilt, so the change shows at the next
        // Empty state.
        if (layout != 0) {
            emptyLayout = layout
        }
    }

    private fun createErrorMessage(throwable: Throwable, canRetry: Boolean): Message {
        // The title is always the generic error string; the message is the retry text only when a
        // retry callback exists, so a null onRetry gives an empty message.
        return Message(
            context?.getString(R.string.rif_widget_recycler_view_load_state_error) ?: "",
            if (canRetry) context.getString(R.string.rif_widget_recycler_view_load_state_retry)
                ?: "" else "",
            "",
            false
        )
    }

    private fun bindError(view: View, value: State.Error) {
        val errorMessage = createErrorMessage(value.error, value.onRetry != null)


        val tv_error_title = view.findViewById<TextView>(R.id.rif_widget_recycler_view_load_state_error_title)
        tv_error_title?.text = errorMessage.title

        val tv_error_text = view.findViewById<TextView>(R.id.rif_widget_recycler_view_load_state_error_text)
        if (tv_error_text != null) {
            // Caller text wins; for example, an empty msg with a null onRetry leaves the text
            // empty, and the next line sets the view to GONE.
            tv_error_text.text =
                if (TextUtils.isEmpty(value.msg)) errorMessage.msg else value.msg
            tv_error_text.visibility =
                if (TextUtils.isEmpty(tv_error_text.text)) View.GONE else View.VISIBLE
        }
        val tv_error_code = view.findViewById<TextView>(R.id.error_code)
        if (tv_error_code != null) {
            tv_error_code.text = errorMessage.errorDetail
            tv_error_code.visibility =
                if (TextUtils.isEmpty(tv_error_code.text)) View.GONE else View.VISIBLE
        }

        // Lets a custom root layout receive the whole Message together with the throwable.
        if (view is ErrorMessage) {
            (view as ErrorMessage).bind(errorMessage, value.error)
        }
    }

    /**
     * 隐藏
     */
    private fun hideLayout() {
        visibility = View.GONE
        // Removing the children drops the old layout and the click listeners set on it.
        removeAllViews()
    }

    /**
     * 显示布局
     */
    private fun inflateLayout(
        @LayoutRes layout: Int,
        onInflate: ((view: View) -> Unit)? = null,
        onClick: ((view: View) -> Unit)? = null,
        childViewClick: Map<Int, ((view: View) -> Unit)>? = null
    ) {
        visibility = View.VISIBLE
        removeAllViews()
        // The view is inflated with this as parent for its layout params but not attached, so
        // onInflate sees it before addView; the layout root must be a ViewGroup for the cast.
        val view = LayoutInflater.from(context).inflate(layout, this, false) as ViewGroup
        onInflate?.invoke(view)
        addView(view)

        if (onClick != null) {
            view.setOnClickListener(LoadStateClickListener(view, onClick))
        }

        if (childViewClick != null && childViewClick.isNotEmpty()) {
            childViewClick.forEach {
                // Ids that are not found in the inflated layout are skipped without error.
                val findView = view.findViewById<View>(it.key)
                findView?.setOnClickListener(LoadStateChildClickListener(it))
            }
        }
    }

    /**
     * 更新布局
     */
    private fun updateLayout(value: State) {
        // The Error branch passes bindError as the inflate hook, so its texts are filled in before
        // the view is added.
        when (value) {
            is State.Hidden -> hideLayout()
            is State.Loading -> inflateLayout(loadingLayout)
            is State.Empty -> inflateLayout(emptyLayout, value.onInflate, value.onClick, value.childViewClicks)
            is State.Error -> inflateLayout(errorLayout, { bindError(it, value) })

        }
    }
}
