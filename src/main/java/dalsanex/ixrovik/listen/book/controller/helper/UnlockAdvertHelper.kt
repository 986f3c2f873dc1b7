package dalsanex.ixrovik.listen.book.controller.helper

import dalsanex.ixrovik.listen.book.data.EntityPrice

/**
 * Whether a resource's detail page offers unlocking chapters by watching adverts: only for a
 * resource sold by the chapter (price type 2) with chapters still to buy, and only where the
 * resource allows adverts (advert control type 0).
 */
class UnlockAdvertHelper private constructor() {

    fun shouldShowUnlockAdvert(price: EntityPrice?, advertControlType: Int): Boolean =
        price != null && price.priceType == 2 && advertControlType == 0 &&
            ListenPaymentHelper.getNeedBuySections(price.sections, price.frees, price.buys).isNotEmpty()

    companion object {
        private val instance = UnlockAdvertHelper()

        @JvmStatic
        fun getInstance(): UnlockAdvertHelper = instance
    }
}
