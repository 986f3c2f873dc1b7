/*
 * Caches one server response per id in preferences, under a key built from the id, and reads back
 * the first entry of its data.list array. refreshIfExpired inspects the cached text and calls
 * reqTopIpResBg when the text is missing, lacks data.list, has an empty list, or its first entry's
 * expireTime has passed. reqTopIpResBg fetches in the app scope and overwrites the cache.
 * getIpConfigById never checks expiry, so it returns whatever was last stored.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchInScope
import dalsanex.ixrovik.listen.book.server.ServerApi
import logging.LogConfig
import logging.LogFactory
import com.zhy.http.okhttp.OkHttpUtils
import org.json.JSONObject
import timeutil.ServerTime
import preferences.SpHelper
import java.util.TreeMap

object TopIpResHelp {

    private val TAG = TopIpResHelp::class.java.simpleName

    /**
     * Returns the first element of data.list as JSON text, or an empty string when nothing is
     * cached, the list is empty, or parsing throws; exceptions are logged, not rethrown.
     */
    fun getIpConfigById(id: Long): String {
        try {
            val json = SpHelper.getString("key_top_ip_res_bg_info_" + id, "")
            LogFactory.getLogger(LogConfig).d(TAG,"getIpConfigById:json=$json,id=$id")
            if (StringUtil.isNotEmpty(json)) {
                val array = JSONObject(json).getJSONObject("data").getJSONArray("list")
                if (array.length() > 0) {
                    val ipConfig = array.getJSONObject(0).toString()
                    LogFactory.getLogger(LogConfig).d(TAG,"getIpConfigById: ipConfig=$ipConfig")
                    return ipConfig
                }
            }
        } catch (e:Exception) {
            e.printStackTrace()
            LogFactory.getLogger(LogConfig).d(TAG,"getIpConfigById: 获取异常，message=${e.message}")
        }
        return ""
    }

    /** 检测缓存是否过期 */
    fun refreshIfExpired(id: Long){
        // This key must match the one written in reqTopIpResBg, or a finished request is never
        // seen here.
        val json = SpHelper.getString("key_top_ip_res_bg_info_" + id, "")
        if (StringUtil.isEmpty(json)) {
            LogFactory.getLogger(LogConfig).d(TAG,"getTopIpResInfoById: 头部IP书籍会员面板背景信息为空，发起请求 id=$id")
            reqTopIpResBg(id)
            return
        }
        try {
            val data = JSONObject(json).optJSONObject("data")
            if (data == null || !data.has("list")) {
                LogFactory.getLogger(LogConfig).d(TAG,"getTopIpResInfoById: 数据无效id=$id")
                // 说明接口获取的数据错误，重新调用接口刷新
                reqTopIpResBg(id)
                return
            }
            val array = data.optJSONArray("list")
            if (array == null || array.length() <= 0) {
                LogFactory.getLogger(LogConfig).d(TAG,"getTopIpResInfoById: list为空 id=$id")
                // 说明接口获取的数据错误，重新调用接口刷新
                reqTopIpResBg(id)
                return
            }
            val item = array.optJSONObject(0)
            if (item == null) {
                LogFactory.getLogger(LogConfig).d(TAG,"getTopIpResInfoById: item为空id=$id")
                // 说明接口获取的数据错误，重新调用接口刷新
                reqTopIpResBg(id)
                return
            }
            // A missing expireTime defaults to 0, so for any positive ServerTime.now() the entry
            // counts as expired and a request is made.
            val expireTime = item.optLong("expireTime", 0L)
            // 判断是否过期，过期就调用接口刷新
            if (ServerTime.now() >= expireTime) {
                LogFactory.getLogger(LogConfig).d(TAG,"getTopIpResInfoById: 缓存过期，重新调用接口id=$id")
                reqTopIpResBg(id)
            }
        } catch (e: Exception) {
            // Cached text that JSONObject cannot parse ends up here and is only logged, so no
            // request is made for it.
            LogFactory.getLogger(LogConfig).d(TAG,"getTopIpResInfoById: 异常id=$id,message=${e.message}")
        }
    }

    fun reqTopIpResBg(id: Long) {
        // The request runs asynchronously in appScope, so this returns before the cache is
        // written, and repeated calls can start overlapping requests for one id.
        launchInScope(appScope()) {
            val url = ServerApi.TOP_IP_RES_BG
            val params = TreeMap<String, String>()
            params["ids"] = id.toString()
            val json = OkHttpUtils.get().url(url).params(params).build().execute()
            LogFactory.getLogger(LogConfig).d(TAG,"reqTopIpResBg: 调用接口json=$json，id=${id},name=${Thread.currentThread().name}")
            // An empty body leaves the previous cache untouched. The body's shape is not checked,
            // but refreshIfExpired requests again if it lacks data.list.
            if (StringUtil.isNotEmpty(json)) {
                SpHelper.putString("key_top_ip_res_bg_info_" + id, json)
            }
        }
    }

}
