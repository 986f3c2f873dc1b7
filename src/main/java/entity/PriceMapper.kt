package entity

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import dalsanex.ixrovik.listen.book.data.EntityPrice
import dalsanex.ixrovik.listen.book.data.ResourceDetail

/** Joins a resource's price with what the user bought, and turns details into kept entries and back. */
object PriceMapper {
    private val gson = Gson()

    /** The price of [result] with the user's purchases of [detail]; null without a price. */
    @JvmStatic
    fun combine(result: PriceResult?, detail: PriceDetail?): EntityPrice? {
        val price = result?.price?.clone() ?: return null
        if (detail?.buys != null) price.buys = detail.buys
        return price
    }

    @JvmStatic
    fun <T> fromCached(entity: CachedEntity?, type: Class<T>): T? =
        entity?.let {
            try {
                gson.fromJson(it.json, type)
            } catch (e: JsonSyntaxException) {
                null
            }
        }

    /** The kept entry of a detail (a program when its publish type is 2, else a book). */
    @JvmStatic
    fun toCached(detail: ResourceDetail): CachedEntity =
        CachedEntity(if (detail.publishType == 2) 2 else 0, detail.id, gson.toJson(detail))
}
