package api

import cache.ResourceDataCache
import com.google.gson.Gson

/** The detail of a resource the detail page loaded, as JSON (publish type 0 a book, 2 a program); null before it loaded. */
class ResourceApi private constructor() {

    fun getResourceDetailJson(publishType: Int, id: Long): String? =
        ResourceDataCache.load(if (publishType == 2) 2 else 1, id)?.detail?.let { Gson().toJson(it) }

    companion object {
        private val instance = ResourceApi()

        @JvmStatic
        fun instance(): ResourceApi = instance
    }
}
