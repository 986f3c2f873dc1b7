package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import dalsanex.ixrovik.listen.book.data.PlayPageTaskGuideInfo
import dalsanex.ixrovik.listen.book.data.ResourceDetail

/**
 * The player page's task guide above its bottom: the task's text; a tap runs the page's action.
 * Hidden until the page gives it a task.
 */
class GlobalTaskGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textView = TextView(context).apply { setTextColor(Color.WHITE) }
    private var clickAction: (() -> Unit)? = null
    private var visibilityCallback: ((Boolean) -> Unit)? = null

    init {
        addView(textView)
        setOnClickListener { clickAction?.invoke() }
    }

    fun setViewMaskColor(maskColor: Int) {
        setBackgroundColor(maskColor)
    }

    /** Shows [info]'s task for [resourceDetail]'s page; [cb] runs once it is shown. */
    fun setGuideTaskData(info: PlayPageTaskGuideInfo, resourceDetail: ResourceDetail?, cb: (() -> Unit)?) {
        textView.text = listOfNotNull(info.title, info.buttonText).joinToString("  ")
        val show = !info.title.isNullOrEmpty()
        visibility = if (show) VISIBLE else GONE
        visibilityCallback?.invoke(show)
        if (show) cb?.invoke()
    }

    fun setCallback(handleClickAction: () -> Unit) {
        clickAction = handleClickAction
    }

    fun setVisibilityCallback(callback: (Boolean) -> Unit) {
        visibilityCallback = callback
    }
}
