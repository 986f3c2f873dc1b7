package common

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * Prices and balances as the payment views show them.
 */
object NumberFormatUtil {
    /** A price in fen as yuan with at most two decimals: 1250 -> "12.5", 600 -> "6". */
    @JvmStatic
    fun formatPrice(fen: Int): String =
        BigDecimal(fen).divide(BigDecimal(100), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    /**
     * A coin balance kept in thousandths of a yuan (PaymentChoosePayView; ten coins a yuan) as
     * coins with at most one decimal: 2550 -> "25.5".
     */
    @JvmStatic
    fun formatCoinBalance(balance: Long): String =
        BigDecimal(balance).divide(BigDecimal(100), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString()

    /** A whole number with thousands separators: 12000 -> "12,000". */
    @JvmStatic
    fun formatNumber(number: Int): String = String.format(Locale.US, "%,d", number)

    /** A count as lists show it: below ten thousand as is, then in 万 or 亿 with one decimal: 1200 -> "1200", 12345 -> "1.2万". */
    @JvmStatic
    fun formatCount(count: Long): String = when {
        count < 10_000L -> count.toString()
        count < 100_000_000L -> BigDecimal(count).divide(BigDecimal(10_000), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "万"
        else -> BigDecimal(count).divide(BigDecimal(100_000_000), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "亿"
    }
}
