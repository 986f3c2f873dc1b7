/*
 * Shows a short text tip in a popup just above an anchor view and dismisses it after a delay; set
 * the text before calling show, because show measures the text view to place the popup.
 */
package tip

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import dalsanex.ixrovik.commonlib.utils.DensityUtils

/** A short tip shown over a view for a while. */
class GuideTipPopup(context: Context) : PopupWindow(
    TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
) {
    private val tipView = contentView as TextView

    init {
        val padding = DensityUtils.dp2px(context, 8)
        tipView.setPadding(padding, padding / 2, padding, padding / 2)
        tipView.setTextColor(Color.WHITE)
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#CC000000")))
        isOutsideTouchable = true
    }

    fun setTipText(text: CharSequence) {
        tipView.text = text
    }

    /** Shows the tip above [anchor] and closes it after [durationMs]. */
    fun show(anchor: View, durationMs: Long) {
        if (anchor.windowToken == null) return
        tipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // A drop-down opens below the anchor, so this offset lifts it by the anchor's height plus
        // the tip's height. For example, a 40 px anchor and a 30 px tip give -70, which puts the
        // tip just above the anchor.
        showAsDropDown(anchor, 0, -anchor.height - tipView.measuredHeight)
        anchor.postDelayed({ dismiss() }, durationMs)
    }
}
