package dalsanex.ixrovik.commonlib.utils

import android.widget.TextView

object TextViewUtil {
    /** Shows the text, or empty text for null; a null view is skipped. */
    @JvmStatic
    fun setText(textView: TextView?, text: CharSequence?) {
        textView?.text = text ?: ""
    }

    /** A price in yuan with at most two decimals: 2.5f -> "2.5", 3f -> "3". */
    @JvmStatic
    fun formatPrice(yuan: Float): String =
        java.math.BigDecimal(yuan.toString()).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    /** A discount such as 8.5 or 8.0 as "8.5" or "8". */
    @JvmStatic
    fun formatDiscount(discount: Double): String =
        java.math.BigDecimal.valueOf(discount).stripTrailingZeros().toPlainString()

    @JvmStatic
    fun roundToOneDecimal(value: Double): Double =
        java.math.BigDecimal.valueOf(value).setScale(1, java.math.RoundingMode.HALF_UP).toDouble()
}
