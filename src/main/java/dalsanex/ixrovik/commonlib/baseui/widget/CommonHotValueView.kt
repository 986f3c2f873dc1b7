package dalsanex.ixrovik.commonlib.baseui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The hot value (popularity) line of a resource card: the value in units of 万 (10^4) or 亿
 * (10^8) with [decimalBit] decimals, hidden when there is none. The tag, style and scene numbers
 * are the caller's report and look settings and are kept with the view.
 */
open class CommonHotValueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var firstTag = 0
        private set
    var secondTag = 0
        private set
    var style = 0
        private set
    var scene = 0
        private set

    @JvmOverloads
    fun setHotValueData(
        hot: Long,
        firstTag: Int = 0,
        secondTag: Int = 0,
        decimalBit: Int = 1,
        style: Int = 0,
        scene: Int = 0
    ) {
        this.firstTag = firstTag
        this.secondTag = secondTag
        this.style = style
        this.scene = scene
        if (hot <= 0) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        text = formatHot(hot, decimalBit)
    }

    companion object {
        /** 9999 stays "9999"; 12345 with one decimal is "1.2万"; 250000000 is "2.5亿". */
        @JvmStatic
        fun formatHot(hot: Long, decimalBit: Int): String {
            val (unit, suffix) = when {
                hot >= 100_000_000L -> 100_000_000L to "亿"
                hot >= 10_000L -> 10_000L to "万"
                else -> return hot.toString()
            }
            val value = BigDecimal(hot).divide(BigDecimal(unit), decimalBit.coerceAtLeast(0), RoundingMode.DOWN)
            return value.stripTrailingZeros().toPlainString() + suffix
        }
    }
}
