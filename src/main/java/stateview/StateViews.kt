package stateview

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** Loading: a spinning progress on the given background colour. */
class LoadingStateView(private val backgroundColorRes: Int) : StateView() {
    override fun onCreateView(layoutInflater: LayoutInflater, root: ViewGroup?): View =
        LinearLayout(layoutInflater.context).apply {
            gravity = Gravity.CENTER
            setBackgroundResource(backgroundColorRes)
            addView(ProgressBar(context))
        }
}

/** A state with a line of text; a tap on it calls the listener (a retry). */
open class TextStateView(private var text: String, private val listener: View.OnClickListener?) : StateView() {
    private var backgroundColorRes = 0

    /** The state's line of text. */
    fun setTipText(tip: String) {
        text = tip
        (view as? TextView)?.text = tip
    }

    fun setBackgroundColorRes(colorRes: Int) {
        backgroundColorRes = colorRes
        view?.setBackgroundResource(colorRes)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, root: ViewGroup?): View =
        TextView(layoutInflater.context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#FF666666"))
            text = this@TextStateView.text
            if (backgroundColorRes != 0) setBackgroundResource(backgroundColorRes)
            setOnClickListener(listener)
        }
}

/** The request failed; a tap retries. */
class ErrorStateView(listener: View.OnClickListener?) : TextStateView("加载失败，点击重试", listener)

/** No network; a tap retries. */
class NetworkErrorStateView(listener: View.OnClickListener?) : TextStateView("网络不给力，点击重试", listener)

/** Nothing to show: the caller's layout. */
class EmptyStateView(private val layoutRes: Int) : StateView() {
    override fun onCreateView(layoutInflater: LayoutInflater, root: ViewGroup?): View? =
        layoutInflater.inflate(layoutRes, root, false)
}
