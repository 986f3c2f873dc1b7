package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/** The mine page's unpaid-order entrance: the time left to pay, as minutes:seconds.tenths. */
class MinePagePendingOrderEntranceViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setData(minutes: Long, seconds: Long, tenths: Long) {
        text = String.format(Locale.US, "%02d:%02d.%d", minutes, seconds, tenths)
    }
}
