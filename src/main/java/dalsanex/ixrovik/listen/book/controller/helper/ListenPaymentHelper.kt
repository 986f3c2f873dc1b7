package dalsanex.ixrovik.listen.book.controller.helper

import dalsanex.ixrovik.listen.book.data.EntityPrice

/**
 * The chapters and prices of a purchase. The resource's chapters are 1 to `sections`; of them
 * `frees` are free and `buys` already bought, each a chapter set in the price's text form:
 * numbers and ranges parted by commas ("1-20,25"), `buys` "all" when every chapter is bought.
 * Prices are in thousandths of a yuan; a VIP discount is in percent off.
 */
object ListenPaymentHelper {

    /** The chapters not free and not bought yet, in order; none when all are bought. */
    @JvmStatic
    fun getNeedBuySections(sections: Int, frees: String?, buys: String?): List<Long> {
        if (buys == ALL) return emptyList()
        val skip = parse(frees) + parse(buys)
        return (1L..sections.toLong()).filterNot { it in skip }
    }

    /** The chapters that are not free (and, with [buys], not bought). */
    @JvmStatic
    fun getPayableIds(sections: Int, frees: String?, buys: String?): List<Long> = getNeedBuySections(sections, frees, buys)

    /** Whether the VIP pays a price of its own (the resource is VIP-exclusive) rather than a discount. */
    @JvmStatic
    fun isCustomPrice(price: EntityPrice?): Boolean = price != null && price.vipExclusive == 1 && price.vipMinimumPrice > 0

    /** [count] units at the price the buyer pays before any VIP discount (the discount price when there is one). */
    @JvmStatic
    fun calcOriginalPrice(price: EntityPrice, count: Int): Int =
        (if (price.discountPrice != 0) price.discountPrice else price.price) * count

    /**
     * [count] units at the VIP's price: the VIP's own price for a custom-priced resource, else
     * the original price less [vipDiscount] percent, never below the VIP minimum price.
     */
    @JvmStatic
    fun calcVipPrice(vipDiscount: Int, price: EntityPrice, count: Int): Int {
        val unit = if (isCustomPrice(price)) price.vipMinimumPrice
        else maxOf(calcOriginalPrice(price, 1) * (100 - vipDiscount) / 100, price.vipMinimumPrice)
        return unit * count
    }

    private const val ALL = "all"

    private fun parse(set: String?): Set<Long> {
        if (set.isNullOrBlank()) return emptySet()
        val result = LinkedHashSet<Long>()
        for (part in set.split(',')) {
            val range = part.trim().split('-')
            val from = range[0].trim().toLongOrNull() ?: continue
            val to = range.getOrNull(1)?.trim()?.toLongOrNull() ?: from
            for (n in from..to) result.add(n)
        }
        return result
    }
}
