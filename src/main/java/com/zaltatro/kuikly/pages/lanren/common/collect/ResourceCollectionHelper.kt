package com.zaltatro.kuikly.pages.lanren.common.collect

import com.tencent.kuikly.core.manager.PagerManager
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Whether a resource is in the user's collection, and collecting or uncollecting it, through the
 * app's collection (the bridge's getResCollectStatus and collection calls) of the page in front.
 */
class ResourceCollectionHelper {
    private val collected = mutableMapOf<Long, Boolean>()

    private fun bridge(): LRBridgeModule? =
        (runCatching { PagerManager.getCurrentPager() }.getOrNull() as? BasePage)?.lrBridgeModule

    /**
     * The app's answer for the resource [id] of [entityType], asked under the jump type the pages
     * collect it by (a book's detail, else a program's); false when it answers nothing.
     */
    suspend fun isCollected(id: Long, entityType: BaseEntityType): Boolean = suspendCoroutine { cont ->
        val b = bridge() ?: return@suspendCoroutine cont.resume(false)
        val pt = if (entityType == BaseEntityType.BOOK) PT.BOOK_DETAIL else PT.PROGRAM_DETAIL
        b.getResCollectStatus(mapOf("entityId" to id, "entityType" to pt)) { result ->
            val state = result?.optInt("status") == 1 || result?.optBoolean("collected") == true
            collected[id] = state
            cont.resume(state)
        }
    }

    /**
     * Collects the resource [id] (shown by the app's screen of jump type [entityType]) when it is
     * not collected, else uncollects it; [callback] gets the new state once the app answered.
     */
    fun toggleCollect(id: Long, entityType: Int, cover: String?, name: String?, desc: String?, callback: (Boolean) -> Unit) {
        val b = bridge() ?: return
        val target = !(collected[id] ?: false)
        val params = mapOf<String, Any>(
            "entityId" to id, "entityType" to entityType, "cover" to (cover ?: ""), "name" to (name ?: ""),
            "desc" to (desc ?: ""), "type" to if (target) 1 else 0,
        )
        b.collectItems(params) { result ->
            if (result != null && result.optInt("status", -1) == 0) {
                collected[id] = target
                callback(target)
            }
        }
    }

    fun collect(id: Long, entityType: Int, cover: String?, name: String?, desc: String?, callback: (Boolean) -> Unit) =
        toggleCollect(id, entityType, cover, name, desc, callback)
}
