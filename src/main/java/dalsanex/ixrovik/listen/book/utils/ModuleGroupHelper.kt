package dalsanex.ixrovik.listen.book.utils

import android.content.Context
import com.google.gson.Gson
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.book.data.ChannelPageInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleFeatureInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupInfo
import dalsanex.ixrovik.listen.book.data.RecommendInterestPageInfo
import dalsanex.ixrovik.listen.book.server.CacheConfig
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.common.MiniDataCache

/** The module groups of a channel page, and the swaps ("换一换") kept for them on the device. */
object ModuleGroupHelper {
    private val gson = Gson()

    /** The module groups of the channel group [tabId] of the page, else the page's own. */
    @JvmStatic
    fun toModuleGroups(channelPage: ChannelPageInfo, tabId: Long): List<CommonModuleGroupInfo> =
        channelPage.channelGroup?.firstOrNull { it.id == tabId }?.moduleGroup
            ?: channelPage.moduleGroup.orEmpty()

    /** The key under which the swapped module groups of listen bar [listenBarId] are kept. */
    @JvmStatic
    fun cacheKey(listenBarId: Long): String = "novel_interest_$listenBarId"

    /**
     * Puts the swap [info] into the module of its id among [groups] (its first module's entities
     * and the cursor of the next swap) and keeps the groups on the device for the listen bar.
     */
    @JvmStatic
    fun cacheInterest(context: Context, listenBarId: Long, groups: List<CommonModuleGroupInfo>, info: RecommendInterestPageInfo) {
        val item = groups.firstOrNull { it.id == info.id }?.moduleList?.firstOrNull() ?: return
        item.entityList = info.entityList?.toMutableList()
        (item.features ?: CommonModuleFeatureInfo().also { item.features = it }).referId = info.referId
        ListenRecordManager.getInstance().saveCache(
            MiniDataCache(cacheKey(listenBarId), gson.toJson(groups), DensityUtil.toExpireTime(CacheConfig.SUB_CHANNEL), System.currentTimeMillis(), 0L)
        )
    }
}
