/*
 * Makes GET requests for live-streaming data with OkHttpUtils and turns each JSON reply into a
 * DataResult of the matching model, or null when the reply is null or empty. Each method puts its
 * query parameters in a TreeMap, runs the request with execute and parses the returned string with
 * TrycatchGson. A Guava TypeToken supplies the generic type. Four methods attach a
 * NetWrapperInterceptors whose cache strategy is keyed by a URL built from the endpoint and
 * parameters. getLiveCenterPageData builds its cache key from its own parameter set and can act as
 * a cache probe. playerLivingRecommends keeps state across calls in PreferencesUtils.
 */
package dalsanex.ixrovik.live.server

import dalsanex.ixrovik.commonlib.basedata.DataResult
import dalsanex.ixrovik.commonlib.proxy.live.LiveCacheHelper
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.commonlib.proxy.live.model.AccessTokenInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.AnchorLiveStatus
import dalsanex.ixrovik.commonlib.proxy.live.model.PlayerLivingRecommend
import dalsanex.ixrovik.commonlib.utils.PreferencesUtils
import dalsanex.ixrovik.commonlib.utils.StringUtils
import dalsanex.ixrovik.commonlib.utils.UrlUtils
import dalsanex.ixrovik.live.model.LiveFollowData
import dalsanex.ixrovik.live.model.LiveHomeData
import com.google.common.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import ixrovik.dalsanex.netwrapper.gson.TrycatchGson
import ixrovik.dalsanex.netwrapper.interceptors.NetWrapperInterceptors
import java.util.TreeMap

/**
 * Stateless singleton; the only state shared between calls is the preference entries written by
 * playerLivingRecommends.
 */
object ServiceManager {

    /**
     * 获取访问令牌
     */
    fun getAccessToken(appType: Int): DataResult<AccessTokenInfo>? {
        // A TreeMap iterates its keys in sorted order, so the parameter order does not depend on
        // the order of insertion.
        val params = TreeMap<String, String>()
        params["appType"] = appType.toString()
        val json = OkHttpUtils
                .get()
                .url(LiveServerUrls.accessTokenUrl)
                .params(params)
                .build()
                .execute()
        // The anonymous TypeToken subclass captures DataResult<AccessTokenInfo>, so Gson builds
        // the nested model rather than a raw map.
        return if (json == null || json.isEmpty()) null else TrycatchGson().fromJson<DataResult<AccessTokenInfo>>(json, object : TypeToken<DataResult<AccessTokenInfo>>() {}.type)
    }

    /**
     * 获取关注列表中的直播
     */
    fun getFollowList(lastSource: Int, type: Int, referId: String?, size: Int): DataResult<LiveFollowData>? {
        val serverUrl = LiveServerUrls.followListUrl
        val params = TreeMap<String, String>()
        params["type"] = type.toString()
        // A null referId is sent as an empty string, so the parameter is always present.
        params["referId"] = referId ?: ""
        params["size"] = size.toString()
        // The cache key covers every parameter (type, referId, size) but not lastSource, so calls
        // that differ only in lastSource share one cache entry.
        val json = OkHttpUtils
                .get()
                .url(serverUrl)
                .params(params)
                .build()
                .addInterceptor(NetWrapperInterceptors(lastSource, LiveCacheHelper.cacheStrategy(UrlUtils.buildUrl(serverUrl, params))))
                .execute()
        return if (json == null || json.isEmpty()) null else TrycatchGson().fromJson<DataResult<LiveFollowData>>(json, object : TypeToken<DataResult<LiveFollowData>>() {}.type)
    }

    /**
     * 拉取用户直播状态
     *
     * @param type 标识ids的类型
     * @param ids  用户ids
     */
    fun getUserLiveStatus(type: Int, ids: String): DataResult<AnchorLiveStatus>? {
        val params = TreeMap<String, String>()
        params["type"] = type.toString()
        params["ids"] = ids
        val json = OkHttpUtils
                .get()
                .url(LiveServerUrls.userLiveStatusUrl)
                .params(params)
                .build()
                .execute()
        return if (json == null || json.isEmpty()) null else TrycatchGson().fromJson<DataResult<AnchorLiveStatus>>(json, object : TypeToken<DataResult<AnchorLiveStatus>>() {}.type)
    }

    /**
     * Sends reqType, labelId, referId and sourceType, but keys the cache on a reduced parameter
     * set. With read set, it returns null unless a valid cache entry exists for that key within
     * ttl.
     */
    fun getLiveCenterPageData(lastSource: Int, reqType: Int, labelId: Long, referId: String?, sourceType: Int, ttl: Float, read: Boolean): DataResult<LiveHomeData>? {
        val params = TreeMap<String, String>()
        params["reqType"] = reqType.toString()
        params["labelId"] = labelId.toString()
        params["referId"] = referId ?: ""
        params["sourceType"] = sourceType.toString()
        // Checks bit 4 of reqType. For example, reqType 5 gives 5 and 4 = 4, so isFlag is true;
        // reqType 3 gives 0, so it is false.
        val isFlag = ((reqType and 4) == 4)
        // 缓存key所用的参数：reqType 含 4 时不带 labelId
        val cacheParam = TreeMap<String, String>().apply {
            this["reqType"] = if (isFlag) 4.toString() else 0.toString()
            if (!isFlag) this["labelId"] = labelId.toString()
            this["sourceType"] = sourceType.toString()
        }
        // When read is set, only a cache hit within ttl lets the request go ahead; a miss ends the
        // call here without any network request.
        if (read && !LiveCacheHelper.hasValidCache(UrlUtils.buildUrl(LiveServerUrls.liveCenterPageDataUrl, cacheParam), ttl)) {
            return null
        }
        // The first interceptor may treat a cached reply as valid only if its parsed data is
        // non-empty. The second receives the request parameters serialized to JSON.
        val json = OkHttpUtils
                .get()
                .url(LiveServerUrls.liveCenterPageDataUrl)
                .params(params)
                .build()
                .addInterceptor(
                        NetWrapperInterceptors(lastSource,
                                LiveCacheHelper.validatedCacheStrategy(UrlUtils.buildUrl(LiveServerUrls.liveCenterPageDataUrl, cacheParam), ttl) { dataJson ->
                                    val dataResult = TrycatchGson().fromJson<DataResult<LiveHomeData>>(dataJson, object : TypeToken<DataResult<LiveHomeData>>() {}.type)
                                    dataResult?.data?.isNotEmpty() == true
                                })
                )
                .addInterceptor(
                        LiveFragmentProxy.createInterceptor(LiveServerUrls.liveCenterPageDataUrl, TrycatchGson().toJson(params))
                )
                .execute()

        // After a non-empty reply with isFlag set, the same JSON is also stored under the plain
        // reqType 0 key. A later call without the flag for that labelId can then find it.
        return if (StringUtils.isEmpty(json)) null else TrycatchGson().fromJson<DataResult<LiveHomeData>>(json, object : TypeToken<DataResult<LiveHomeData>>() {}.type).apply {
            if (isFlag) {
                // 同时写入 reqType 为 0 时对应的缓存
                LiveCacheHelper.timedCacheStrategy(UrlUtils.buildUrl(LiveServerUrls.liveCenterPageDataUrl, cacheParam.apply {
                    // This mutates cacheParam in place, after both earlier uses of the key.
                    // Example: reqType 4, labelId 7 and sourceType 1 read key {reqType=4,
                    // sourceType=1} and write key {labelId=7, reqType=0, sourceType=1}.
                    this["reqType"] = 0.toString()
                    this["labelId"] = labelId.toString()
                }), ttl).saveCache(json)
            }
        }
    }

    /**
     * 相关直播推荐列表
     */
    fun playerLivingRecommends(lastSource: Int, entityId: Long, entityType: Int): DataResult<PlayerLivingRecommend>? {
        val params = TreeMap<String, String>()
        params["entityId"] = entityId.toString()
        params["entityType"] = entityType.toString()
        // Cache lifetime stored in seconds, 600 by default. The strategy takes hours, so 600
        // becomes 600 / 60 / 60 ≈ 0.167.
        val max = PreferencesUtils.getInstance().getLong("player_living_recommends_cache_time", 600L)
        val isFirstRequest = PreferencesUtils.getInstance().getBoolean(PreferencesUtils.Key.PLAYER_LIVING_RECOMMENDS_FIRST_REQUEST, true)
        val lastEntityId = PreferencesUtils.getInstance().getLong(PreferencesUtils.Key.PLAYER_LIVING_RECOMMENDS_ENTITY_ID, -1L)
        var source = lastSource
        // 首次请求或实体变化时改用来源 256
        if (isFirstRequest || lastEntityId != entityId) {
            source = 256
            // Storing the flag and the entity id means repeat calls for the same entityId keep the
            // caller's lastSource. Switching entity triggers source 256 again.
            PreferencesUtils.getInstance().putBoolean(PreferencesUtils.Key.PLAYER_LIVING_RECOMMENDS_FIRST_REQUEST, false)
            PreferencesUtils.getInstance().putLong(PreferencesUtils.Key.PLAYER_LIVING_RECOMMENDS_ENTITY_ID, entityId)
        }

        // 缓存时长由秒换算为小时
        val json = OkHttpUtils
                .get()
                .url(LiveServerUrls.playerLivingRecommendsUrl)
                .params(params)
                .build()
                .addInterceptor(NetWrapperInterceptors(source, LiveCacheHelper.timedCacheStrategy(UrlUtils.buildUrl(LiveServerUrls.playerLivingRecommendsUrl, params), (max * 1.0f / 60 / 60).toFloat())))
                .execute()
        // Empty or null replies yield null, just as in the other methods.
        return if (json == null || json.isEmpty()) null else TrycatchGson().fromJson<DataResult<PlayerLivingRecommend>>(json, object : TypeToken<DataResult<PlayerLivingRecommend>>() {}.type)
    }

    /**
     * 直播间列表推荐
     */
    fun recommendAnchorList(lastSource: Int, size: Int): DataResult<LiveHomeData>? {
        val params = TreeMap<String, String>()
        params["size"] = size.toString()
        // The cache key is built from the endpoint and size alone.
        val json = OkHttpUtils
                .get()
                .url(LiveServerUrls.recommendAnchorListUrl)
                .params(params)
                .build()
                .addInterceptor(
                        NetWrapperInterceptors(lastSource, LiveCacheHelper.cacheStrategy(UrlUtils.buildUrl(LiveServerUrls.recommendAnchorListUrl, params)))
                )
                .execute()
        // Parses into LiveHomeData, the same model getLiveCenterPageData returns.
        return if (json == null || json.isEmpty()) null else TrycatchGson().fromJson<DataResult<LiveHomeData>>(json, object : TypeToken<DataResult<LiveHomeData>>() {}.type)
    }
}
