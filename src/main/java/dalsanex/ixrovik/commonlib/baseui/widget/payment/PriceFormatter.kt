package dalsanex.ixrovik.commonlib.baseui.widget.payment

/** Prices are kept in hundredths of a yuan (fen); this shows them in yuan. */
object PriceFormatter {

    /** 2000 gives "20", 1990 gives "19.9", 1999 gives "19.99"; no price (0 or less) gives "". */
    @JvmStatic
    fun format(price: Int): String {
        if (price <= 0) return ""
        return java.math.BigDecimal(price).movePointLeft(2).stripTrailingZeros().toPlainString()
    }

    /** A price in fen as yuan: 1990 gives 19.9. */
    @JvmStatic
    fun centsToYuan(price: Int): Double = price / 100.0

    /** [format] and [centsToYuan] under the names the SVIP detail's bottom bar calls. */
    @JvmStatic
    fun formatPrice(price: Int): String = format(price)

    @JvmStatic
    fun toYuan(price: Int): Double = centsToYuan(price)
}
