package cache

import android.util.LruCache
import dalsanex.ixrovik.listen.book.data.EntityPrice
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel

/**
 * Memory cache of the detail pages of books (type 1) and programs (type 2), keyed by type, id and
 * the page that stored them (0 the detail page, 1 the player page), with the price of each
 * resource kept beside it.
 */
object ResourceDataCache {

    private const val MAX_ENTRIES = 100

    private val pageModels = LruCache<String, ResourceDetailPageModel>(MAX_ENTRIES)
    private val prices = LruCache<String, EntityPrice>(MAX_ENTRIES)

    private fun key(type: Int, id: Long, scene: Int = 0) = "${type}_${id}_$scene"

    @JvmStatic
    @JvmOverloads
    fun save(type: Int, id: Long, model: ResourceDetailPageModel?, scene: Int = 0) {
        if (model == null) return
        pageModels.put(key(type, id, scene), model)
        model.detail?.priceInfo?.let { prices.put(key(type, id), it) }
    }

    @JvmStatic
    @JvmOverloads
    fun load(type: Int, id: Long, scene: Int = 0): ResourceDetailPageModel? = pageModels.get(key(type, id, scene))

    @JvmStatic
    @JvmOverloads
    fun getDetailPageModel(type: Int, id: Long, scene: Int = 0): ResourceDetailPageModel? = load(type, id, scene)

    @JvmStatic
    fun getResourceDetailPageModel(type: Int, id: Long): ResourceDetailPageModel? = load(type, id)

    @JvmStatic
    fun getPageModel(type: Int, id: Long, scene: Int): ResourceDetailPageModel? = load(type, id, scene)

    @JvmStatic
    fun loadDetailPageModel(type: Int, id: Long): ResourceDetailPageModel? = load(type, id)

    @JvmStatic
    fun getResourceDetail(type: Int, id: Long): ResourceDetail? = load(type, id)?.detail

    /** Puts [detail] into the cached detail page of its resource, making one when none is cached. */
    @JvmStatic
    fun saveResourceDetail(type: Int, detail: ResourceDetail?) {
        if (detail == null) return
        val model = load(type, detail.id) ?: ResourceDetailPageModel()
        model.detail = detail
        save(type, detail.id, model)
    }

    @JvmStatic
    fun getPriceInfo(type: Int, id: Long): EntityPrice? = prices.get(key(type, id))
}
