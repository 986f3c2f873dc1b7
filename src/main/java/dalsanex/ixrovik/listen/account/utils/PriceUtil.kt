package dalsanex.ixrovik.listen.account.utils

import dalsanex.ixrovik.listen.book.data.ResourceDetail

/** Price rules of a book or program. */
object PriceUtil {

    /** Whether the resource is sold (its price type is not 0, free); false with no price. */
    @JvmStatic
    fun isPaidResource(detail: ResourceDetail?): Boolean = (detail?.priceInfo?.priceType ?: 0) != 0
}
