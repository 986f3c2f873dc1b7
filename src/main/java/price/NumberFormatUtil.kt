package price

import android.view.View
import android.widget.TextView
import dalsanex.ixrovik.listen.book.ui.widget.payment.ListenPaymentWholeDialog

/**
 * Prices on the purchase panels: the entity's price is in thousandths of a yuan, the order's in
 * fen ([toFen]); text shows yuan.
 */
object NumberFormatUtil {
    @JvmStatic
    fun toFen(price: Int): Int = price / 10

    /** A price in fen as yuan: 1250 -> "12.5". */
    @JvmStatic
    fun formatPrice(fen: Int): String = common.NumberFormatUtil.formatPrice(fen)

    /** The marketing discount in fen on a price of [price] (thousandths), 0 without one. */
    @JvmStatic
    fun discountAmount(helper: ListenPaymentWholeDialog.MarketingHelper?, price: Int): Int =
        helper?.calcMarketingDiscount(toFen(price)) ?: 0

    /** Shows the full-discount offer [info] in [container] (its first text view). */
    @JvmStatic
    fun showFullDiscount(container: View?, info: String?) {
        container ?: return
        container.visibility = View.VISIBLE
        (container as? TextView ?: container.findViewById<TextView?>(dalsanex.ixrovik.pro.R.id.tv_full_discount))?.text = info
    }
}
