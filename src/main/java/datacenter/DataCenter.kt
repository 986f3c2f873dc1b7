package datacenter

import cache.ResourceDataCache
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import dalsanex.ixrovik.listen.book.data.EntityPrice
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import entity.CachedEntity
import entity.PriceDetail
import entity.PriceResult

/**
 * The resource data the detail pages share: prices asked of the server, and the details the
 * pages keep (ResourceDataCache, by publish type 0 a book, 2 a program). Prices are asked on the
 * caller's thread.
 */
class DataCenter private constructor() {
    private val gson = Gson()

    private fun entityType(publishType: Int) = if (publishType == 2) 2 else 1

    fun getPriceInfo(publishType: Int, id: Long): PriceResult =
        PriceResult(parse(ServerInterfaceManager.getEntityPriceJson(entityType(publishType), id)))

    /** What [userId] bought of the resource, as its current price says. */
    fun getPriceDetail(userId: Long, publishType: Int, id: Long): PriceDetail =
        PriceDetail(userId, getPriceInfo(publishType, id).price?.buys)

    fun getCachedDetail(publishType: Int, id: Long): CachedEntity? =
        ResourceDataCache.load(entityType(publishType), id)?.detail?.let { CachedEntity(publishType, id, gson.toJson(it)) }

    /** Puts [entity]'s detail in place of the kept one (the rest of the kept page stays). */
    fun saveCachedDetail(entity: CachedEntity) {
        val type = entityType(entity.publishType)
        val model = ResourceDataCache.load(type, entity.id) ?: return
        model.detail = gson.fromJson(entity.json, ResourceDetail::class.java)
        ResourceDataCache.save(type, entity.id, model)
    }

    private fun parse(json: String?): EntityPrice? = json?.let {
        try {
            gson.fromJson(it, EntityPrice::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    companion object {
        private val instance = DataCenter()

        @JvmStatic
        fun getInstance(): DataCenter = instance
    }
}
