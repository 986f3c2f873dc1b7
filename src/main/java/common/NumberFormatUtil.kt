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
}
