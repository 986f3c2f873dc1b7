package format

/** Prices as the detail page shows them ([common.NumberFormatUtil]). */
object NumberFormatUtil {
    @JvmStatic
    fun formatPrice(fen: Int): String = common.NumberFormatUtil.formatPrice(fen)

    @JvmStatic
    fun formatPriceText(fen: Long): String = common.NumberFormatUtil.formatPrice(fen.toInt())
}
