package dalsanex.ixrovik.listen.book.utils

import dalsanex.ixrovik.listen.book.controller.helper.ListenPaymentHelper
import dalsanex.ixrovik.listen.book.data.EntityPrice
import dalsanex.ixrovik.listen.book.data.payment.PaymentListenBuyInfo

/** The discounts of a price: finding one by type, and the purchase a group purchase (82) makes. */
object DiscountUtils {

    @JvmStatic
    fun findDiscount(discounts: List<EntityPrice.Discount>?, type: Int): EntityPrice.Discount? =
        discounts?.firstOrNull { it.type == type }

    /**
     * The whole-resource purchase of the chapters still to buy, at the group price (the group
     * discount's value, per chapter); null when the price has no group discount or nothing is
     * left to buy. Order type 82 is the group purchase.
     */
    @JvmStatic
    fun buildGroupPurchaseInfo(price: EntityPrice?, id: Long, entityType: Int, name: String?, typeId: Long, typeName: String?): PaymentListenBuyInfo? {
        price ?: return null
        val group = findDiscount(price.discounts, GROUP_PURCHASE) ?: return null
        val toBuy = ListenPaymentHelper.getNeedBuySections(price.sections, price.frees, price.buys)
        if (toBuy.isEmpty()) return null
        val groupPrice = price.clone()
        groupPrice.discountPrice = numbers.NumberParser.parseInt(group.value, 0)
        return PaymentListenBuyInfo(GROUP_PURCHASE, id, name, groupPrice, true, typeId, typeName)
    }

    private const val GROUP_PURCHASE = 82
}
