package dalsanex.ixrovik.listen.book.detail.svip

import android.util.Log
import dalsanex.ixrovik.baseutil.utils.backgroundScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.common.ListenRecordManager
import c4.ActionRouter
import cl.LogConfig
import cl.LogFactory
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import o40.JsonSerializer
import router.RouterFacade
import y0.OrderTraceUtil
import z3.LoginSceneTracker

/**
 * SVIP exclusive-purchase panel opener.
 */
object SvipPurchaseHelper {

    /**
     * Opens the SVIP exclusive-purchase panel.
     *
     * @param json    SVIP JSON string passed on as `exclusiveDetail`; `null` is sent as an empty string.
     * @param detail  Resource detail used to resolve entity info. Nullable.
     * @param item    Current chapter item — when provided, its entityId/entityName/entityType
     *                override values from [detail].
     */
    fun openSvipPurchasePanel(json: String?, detail: ResourceDetail?, item: ResourceChapterItem? = null) {
        // The Throwable is never thrown; it only captures the caller's stack for the log.
        LogFactory.getLogger(LogConfig).d("SvipPurchaseHelper", "openSvipPurchasePanel stack=${Log.getStackTraceString(Throwable())}")
        val cover = detail?.bestCover
        // A null or empty cover falls back to the stored listen record, so the panel opens
        // asynchronously in that case and at once otherwise.
        if (cover.isNullOrEmpty()) {
            // Cover missing: load the stored detail in the background, then open the panel on the main thread
            launchTask(backgroundScope()) {
                // The record key prefers the chapter's parent over detail, and falls back to type
                // 0 and id 0 when both are null.
                val record = ListenRecordManager.getInstance()
                    .queryResourceRecord(item?.parentType ?: detail?.publishType ?: 0, item?.parentId ?: detail?.id ?: 0L)
                // If the stored JSON yields no detail, asyncCover stays null and the panel still
                // opens without a cover.
                val asyncCover = (JsonSerializer().fromJson(record.json, object : TypeToken<ResourceDetail>() {}.type) as ResourceDetail?)?.bestCover
                withContext(Dispatchers.Main) { showPurchasePanel(json, detail, item, asyncCover) }
            }
        } else {
            showPurchasePanel(json, detail, item, cover)
        }
    }

    fun showPurchasePanel(json: String?, detail: ResourceDetail?, item: ResourceChapterItem?, cover: String?) {
        LoginSceneTracker.bridge()
        LogFactory.getLogger(LogConfig).d("SvipPurchaseHelper", "openSvipPurchasePanel json=$json")
        val entityId = item?.parentId ?: detail?.id
        val entityName = item?.parentName ?: detail?.name
        val entityType = resolveEntityType(item?.parentType ?: detail?.publishType)
        // A missing entityId is looked up as 0, the same id sent to the panel.
        val svipOnly = SvipCacheHelper.getSvipOnly(entityId ?: 0L, entityType)
        LogFactory.getLogger(LogConfig).d(
            "SvipPurchaseHelper",
            "cover=$cover entityId=$entityId entityType=$entityType svipOnly=$svipOnly traceId=${OrderTraceUtil.getTraceId()}"
        )
        ActionRouter.getInstance()
            .build(100001)
            .withString("pageName", "popupVipPanel")
            .withString("pageType", "dialog")
            .withString("entityCover", cover)
            .withInt("entityType", entityType)
            .withLong("entityId", entityId ?: 0L)
            .withString("entityName", entityName)
            .withInt("scenesType", 7)
            .withString("traceId", OrderTraceUtil.getTraceId())
            .withString("exclusiveDetail", json ?: "")
            .withInt("svipOnly", svipOnly)
            .navigation()
    }

    /**
     * Only publishType 2 stays 2; null and every other value map to 1.
     */
    fun resolveEntityType(publishType: Int?): Int = if (publishType == 2) 2 else 1

    /** The same, under the name the privilege tab calls before it opens the panel. */
    fun setPublishType(publishType: Int?): Int = resolveEntityType(publishType)

    /** A signed-out listener is sent to sign in first. */
    fun gotoLogin() {
        RouterFacade.getInstance().build("/account/login").navigation()
    }

    fun reportPanelEvent() {
        ActionRouter.getInstance().build(179).navigation()
    }
}
