package dalsanex.ixrovik.listen.childrenradio.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import childradio.ChildrenRadioTimeUtil
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioSectionItem
import dalsanex.ixrovik.mediaplayer.utils.ServerTimeUtils

/**
 * The radio programme's time axis beside its list: one label a period (its start time), the
 * selected one marked, the one on air now in bold. Tapping a label selects it and tells the
 * listener, which scrolls the list to that period.
 */
class ChildrenRadioTimeAxisView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var sections: List<ChildrenRadioSectionItem> = emptyList()
    private var listener: ((ChildrenRadioSectionItem, Int) -> Unit)? = null
    private var touching = false

    var selectedPosition: Int = -1
        private set

    init {
        orientation = VERTICAL
    }

    fun setData(list: List<ChildrenRadioSectionItem>) {
        sections = list
        removeAllViews()
        list.forEachIndexed { index, section ->
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                text = ChildrenRadioTimeUtil.formatTime((section.periodStart ?: 0L) * 1000L)
                setOnClickListener {
                    selectItem(index)
                    listener?.invoke(section, index)
                }
            })
        }
        if (selectedPosition >= list.size) selectedPosition = -1
        refresh()
    }

    fun setOnItemSelectedListener(listener: (ChildrenRadioSectionItem, Int) -> Unit) {
        this.listener = listener
    }

    fun selectItem(position: Int) {
        if (position !in sections.indices) return
        selectedPosition = position
        refresh()
    }

    fun isTouching(): Boolean = touching

    fun onScrollIdle() {
        touching = false
    }

    /** Marks the selected label and the one whose period is on air now. */
    fun refresh() {
        val now = ServerTimeUtils.currentTimeSeconds()
        for (i in 0 until childCount) {
            val label = getChildAt(i) as? TextView ?: continue
            val section = sections.getOrNull(i) ?: continue
            label.isSelected = i == selectedPosition
            val onAir = now in (section.periodStart ?: 0L)..(section.periodEnd ?: 0L)
            label.setTypeface(null, if (onAir) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> touching = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touching = false
        }
        return super.dispatchTouchEvent(ev)
    }
}
