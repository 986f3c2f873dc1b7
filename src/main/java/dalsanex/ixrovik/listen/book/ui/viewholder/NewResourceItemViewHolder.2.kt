/*
 * Formats large counts for display and carries out reserving or cancelling a reservation for an
 * upcoming resource. subscribeResource sends the request. On status 0 it updates the entity's flag
 * and count. It then patches the matching entity in the recommend page data (channelId 0) or in
 * the channel page data fetched through NetUtils. Last, it reports the outcome on the main thread
 * to a weakly held SubscribeListener. The same entity object is shared throughout, and the data
 * patches copy its already updated fields.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.UrlUtils
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launch
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.book.data.ChannelPageInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.data.ListenBarRecommendModule
import dalsanex.ixrovik.listen.book.server.ApiUrls
import dalsanex.ixrovik.listen.book.server.BookApiClient
import dalsanex.ixrovik.listen.common.utils.NetUtils
import logging.LogConfig
import logging.LogFactory
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.TreeMap
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//超过一万时以“万”为单位显示，保留一位小数
fun formatCount(count: Long): String {
    // The check is strictly greater, so exactly 10000 prints as "10000"; 12345 gives 1.2345 × 10 =
    // 12.345, rounds to 12, becomes 1.2 and prints "1.2万".
    if (count > 10000) {
        val formattedCount = ((count / 10000f * 10).roundToInt() / 10.0)
        // The "#.#" pattern drops a trailing zero, so 20000 yields 2.0 and prints "2万", while
        // 99999 rounds 99.999 up to 100 and prints "10万".
        return DecimalFormat("#.#").format(formattedCount) + "万"
    }
    return count.toString()
}

private fun subscribeResource(channelId: Long,
                        publishType: Int,
                        moduleId: String,
                        entity: CommonModuleEntityInfo,
                        isSubscribe: Boolean,
                        callback: SubscribeListener) {
    // The coroutine holds the listener only weakly, so a pending request does not keep it
    // reachable; if it is collected before the result arrives, the UI update is skipped and only
    // logged.
    val callbackRef = WeakReference(callback)
    appScope.launch {
        LogFactory.getLogger(LogConfig.TAG_BOOK_HOME).d("NewResourceItemViewHolder", "开始${if (isSubscribe) "预约" else "取消预约"}上新的资源,moduleId=${moduleId}，entityId=${entity.entityId},reservationId=${entity.reservationId},isSubscribe=${isSubscribe}")

        //预约上新动作
        val model = try {
            // A null reservationId is sent as an empty string; the second argument is 1 to reserve
            // and 0 to cancel.
            BookApiClient.subscribeReservation(entity.reservationId ?: "", if (isSubscribe) 1 else 0)
        } catch (e: Exception) {
            // Any exception becomes a null model, which the next line turns into status -1, so the
            // failure log and the callback still run.
            null
        }
        val status = model?.status ?: -1
        val msg: String? = model?.msg

        // Only status 0 counts as success; the entity and the page data are changed only in this
        // branch.
        if (status == 0) {
            //更新资源预约状态
            val subscribeState = if (isSubscribe) 1 else 0
            entity.isSubscribe = subscribeState
            // The count moves in step with the flag, e.g. 41 becomes 42 on reserve or 40 on
            // cancel.
            entity.subscribeCount += if (isSubscribe) 1 else -1

            //更新本地缓存
            updateSubscribeState(channelId, publishType, moduleId, entity, entity.isSubscribe)

            LogFactory.getLogger(LogConfig.TAG_BOOK_HOME).d("NewResourceItemViewHolder", "${if (isSubscribe) "预约" else "取消预约"}上新的资源完成,reservationId=${entity.reservationId}")
        } else {
            LogFactory.getLogger(LogConfig.TAG_BOOK_HOME).e("NewResourceItemViewHolder", "${if (isSubscribe) "预约" else "取消预约"}上新的资源失败,reservationId=${entity.reservationId},result status=${status},msg=${msg}")
        }

        // The callback runs on Dispatchers.Main whether or not the request succeeded; on failure
        // it receives the entity's unchanged isSubscribe together with the status and msg.
        withContext(Dispatchers.Main) {
            val holder = callbackRef.get()
            if (holder != null) {
                holder.onSubscribeResult(entity, status, msg, entity.isSubscribe)
            } else {
                LogFactory.getMainLogger(LogConfig.TAG_BOOK_HOME)
                    .d(
                        "NewResourceItemViewHolder", "ViewHolder已被回收，忽略ui更新" +
                                ",moduleId=${moduleId}" +
                                "，entityId=${entity.entityId}" +
                                ",isSubscribe=${isSubscribe}" +
                                "，"
                    )
            }
        }
    }
}

private fun updateSubscribeState(channelId: Long,
                         publishType: Int,
                         moduleId: String,
                         entity: CommonModuleEntityInfo,
                         subscribeState: Int) {
    // A channelId of 0 selects the recommend page data; any other id selects that channel's page.
    // subscribeState reaches only the log lines, since the patches copy the entity's own fields.
    if (channelId == 0L) {
        //更新精选页缓存
        loadRecommendSubscribe(moduleId, entity, subscribeState)
    } else {
        //更新频道页缓存
        loadChannelSubscribe(channelId, publishType, moduleId, entity, subscribeState)
    }
}

//请求频道页ChannelPageInfo缓存，从中更新资源预约状态
private fun loadChannelSubscribe(channelId: Long,
                         publishType: Int,
                         moduleId: String,
                         entity: CommonModuleEntityInfo,
                         subscribeState: Int) {
    // Query parameters for the channel page request; the TreeMap keeps them in key order.
    val params = TreeMap<String, String>().apply {
        put("tabChannelId", channelId.toString())
        put("recommendedSwitch", AccountManager.recommendedSwitch().toString())
        put("respType", "0")
        put("publishType", publishType.toString())
    }
    val apiUrl = UrlUtils.buildUrl(ApiUrls.channelPage, params)
    // The anonymous TypeToken subclass keeps the full generic type DataResult<ChannelPageInfo> for
    // Gson parsing; the lambda receives the parsed result.
    NetUtils.request(apiUrl, object : TypeToken<DataResult<ChannelPageInfo>>(){},
        { cacheData ->
            applyChannelSubscribeCache(moduleId, entity, channelId, subscribeState, cacheData)
        }
    )
}

//应用频道页ChannelPageInfo缓存，更新资源预约状态
private fun applyChannelSubscribeCache(moduleId: String,
                               entity: CommonModuleEntityInfo,
                               channelId: Long,
                               subscribeState: Int,
                               cacheData: DataResult<ChannelPageInfo>) {
    // A result without data leaves everything unchanged.
    val channelPageInfo = cacheData.data ?: return
    // The first channel group with a non-empty module list wins; if there is none, or channelGroup
    // is null, the page's top-level moduleGroup is used.
    val moduleGroups = channelPageInfo.channelGroup
        ?.firstOrNull { !it.moduleGroup.isNullOrEmpty() }
        ?.moduleGroup
        ?: channelPageInfo.moduleGroup
    // Module ids are compared as strings against moduleId, and only the first module of the
    // matched group is searched.
    val entityList = moduleGroups
        ?.find { it.id.toString() == moduleId }
        ?.moduleList?.getOrNull(0)?.entityList
    val target = entityList?.find { it.entityId == entity.entityId }
    if (target != null) {
        // Copies the already updated values from the entity, so the patched data shows the same
        // flag and count as the item.
        target.isSubscribe = entity.isSubscribe
        target.subscribeCount = entity.subscribeCount
        LogFactory.getLogger(LogConfig.TAG_BOOK_HOME).d("NewResourceItemViewHolder", "更新本地频道页缓存的资源上新预约状态，" +
                "channelId=${channelId}" +
                ",moduleId=${moduleId}，" +
                "entityId=${entity.entityId}" +
                ",isSubscribe=${subscribeState}" +
                ",subscribeCount=${entity.subscribeCount}")
    }
}

//请求精选页ListenBarRecommendModule缓存，从中更新资源预约状态
private fun loadRecommendSubscribe(moduleId: String,
                           entity: CommonModuleEntityInfo,
                           subscribeState: Int) {
    // Unlike the channel page, this request is made without query parameters.
    val apiUrl = "/yyting/page/recommendPageNew.action"
    NetUtils.request(apiUrl, object : TypeToken<DataResult<ListenBarRecommendModule>>(){},
        { cacheData ->
            applyRecommendSubscribeCache(moduleId, entity, subscribeState, cacheData)
        }
    )
}

//应用精选页ListenBarRecommendModule缓存，更新资源预约状态
private fun applyRecommendSubscribeCache(moduleId: String,
                                 entity: CommonModuleEntityInfo,
                                 subscribeState: Int,
                                 cacheData: DataResult<ListenBarRecommendModule>) {
    // Here the data is patched only when the response status is 0; a missing link anywhere in the
    // chain ends the update without a log.
    if (cacheData.status == 0) {
        val moduleGroup = cacheData.data?.moduleData?.moduleGroupList
            ?.find { it.id.toString() == moduleId }
        val recommendEntityList = moduleGroup?.moduleList?.getOrNull(0)?.entityList
        if (recommendEntityList != null) {
            val target = recommendEntityList.firstOrNull { it.entityId == entity.entityId }
            if (target != null) {
                target.isSubscribe = entity.isSubscribe
                target.subscribeCount = entity.subscribeCount
                LogFactory.getLogger(LogConfig.TAG_BOOK_HOME).d("NewResourceItemViewHolder", "更新本地精选页缓存的资源上新预约状态," +
                        "moduleId=${moduleId}" +
                        "，entityId=${entity.entityId}" +
                        ",isSubscribe=${subscribeState}" +
                        ",subscribeCount=${entity.subscribeCount}")
            }
        }
    }
}
