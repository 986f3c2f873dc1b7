/*
 * Holds a small in-memory map from "entityId_entityType" keys to each resource's exclusive-detail
 * JSON and svipOnly flag, backed by the mini cache in ListenRecordManager. saveExclusiveJson
 * parses a detail response, persists the full JSON in the background and then fills the map on the
 * main thread. putResCache refills the map for a playing chapter's parent from that persisted
 * copy. Every reader only consults the map, so each returns null, 0, false or an empty string
 * until a writer's background job has finished.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.listen.book.data.ExclusiveDetail
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.common.MiniDataCache
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import com.google.gson.reflect.TypeToken
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import json.JsonSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogConfig
import logging.LogFactory

object SvipCacheHelper {
    /**
     * json is the data.exclusive object re-serialized as a string, or null; svipOnly is
     * data.svipOnly, falling back to 0.
     */
    data class CacheEntry(val json: String?, val svipOnly: Int)

    // 限制缓存大小，最大保存 10 条数据
    private val exclusiveCache = object : LinkedHashMap<String, CacheEntry>() {
        /**
         * LinkedHashMap calls this after each insert and keeps insertion order, so putting an 11th
         * key drops the oldest-inserted entry.
         */
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, CacheEntry>?): Boolean {
            val shouldRemove = size > 10
            if (shouldRemove) {
                LogFactory.getLogger(LogConfig.DEFAULT).d("SvipCacheHelper", "removeEldestEntry key=${eldest?.key} size=$size")
            }
            return shouldRemove
        }
    }

    /**
     * For example, id 42 with type 2 gives "42_2"; the same key addresses both the map and the
     * persisted mini cache.
     */
    fun buildCacheKey(entityId: Long, entityType: Int): String {
        return "${entityId}_$entityType"
    }

    fun isTypeOne(entityType: Int): Boolean = entityType == 1

    fun saveExclusiveJson(entityId: Long, entityType: Int, detailJson: String?) {
        val json = detailJson ?: ""
        // 仅类型 2 保留原值，其余统一按 0 存储
        val type = if (entityType == 2) 2 else 0
        // Both values are parsed on the caller's thread before the launch, so the background job
        // only carries the results.
        val exclusiveJson = extractExclusiveJson(json)
        val svipOnly = parseSvipOnly(json)
        LogFactory.getLogger(LogConfig.DEFAULT).d("SvipCacheHelper", "saveExclusiveJson exclusiveLen=${exclusiveJson?.length} svipOnly=$svipOnly")
        defaultScope().launchTask {
            ListenRecordManager.getInstance().saveMiniCache(
                MiniDataCache(
                    buildCacheKey(entityId, type),
                    json,
                    0L,
                    System.currentTimeMillis(),
                    0L
                )
            )
            // The map is written only after the persisted save returns, and only on the main
            // thread, because LinkedHashMap is not synchronized.
            withContext(Dispatchers.Main) {
                exclusiveCache[buildCacheKey(entityId, type)] = CacheEntry(exclusiveJson, svipOnly)
            }
        }
    }

    fun getResExclusiveJson(entityId: Long, entityType: Int): String? {
        val cache = exclusiveCache[buildCacheKey(entityId, entityType)]
        LogFactory.getLogger(LogConfig.DEFAULT).d("SvipCacheHelper", "getResExclusiveJson result=${cache?.json != null}")
        return cache?.json
    }

    fun getSvipOnly(entityId: Long, entityType: Int): Int {
        val key = buildCacheKey(entityId, entityType)
        val svipOnly = exclusiveCache[key]?.svipOnly ?: 0
        LogFactory.getLogger(LogConfig.DEFAULT).d("SvipCacheHelper", "getSvipOnly key=$key svipOnly=$svipOnly")
        return svipOnly
    }

    fun isResExclusive(chapterItem: ResourceChapterItem?): Boolean {
        return isResExclusiveJson(chapterItem?.parentId ?: 0L, chapterItem?.parentType ?: 0)
    }

    fun isResExclusiveJson(entityId: Long, entityType: Int): Boolean {
        // An entry whose json is null or empty counts as not exclusive, the same as a missing
        // entry.
        val result = !exclusiveCache[buildCacheKey(entityId, entityType)]?.json.isNullOrEmpty()
        LogFactory.getLogger(LogConfig.DEFAULT).d("SvipCacheHelper", "isResExclusiveJson result=$result")
        return result
    }

    fun isOverFreeSection(chapterItem: ResourceChapterItem?): Boolean {
        if (chapterItem == null) return false
        val section = chapterItem.chapterSection
        val freeSection = getExclusiveDetail(chapterItem.parentId, chapterItem.parentType)
            ?.freeChapterNum ?: 0
        LogFactory.getLogger(LogConfig.DEFAULT).d("SvipCacheHelper", "isOverFreeSection section=$section freeSection=$freeSection")
        // With freeChapterNum 5, section 5 gives false and section 6 gives true; without cached
        // detail every section above 0 counts as over.
        return section > freeSection
    }

    fun getExclusiveDetail(entityId: Long, entityType: Int): ExclusiveDetail? {
        val exclusiveJson = getResExclusiveJson(entityId, entityType)
        return JsonSerializer().fromJson(
            exclusiveJson,
            object : TypeToken<ExclusiveDetail>() {}.type
        )
    }

    fun getPlayerSkinIds(entityId: Long, entityType: Int): String {
        // Skins with ids 3 and 7 give "3,7"; a missing detail or skin list gives an empty string.
        return getExclusiveDetail(entityId, entityType)?.privileges?.playerSkins?.joinToString(",") {
            it.id.toString()
        } ?: ""
    }

    fun putResCache(musicItem: MusicItem<*>?) {
        val data = musicItem?.data
        // Only chapter items carry the parentId and parentType the key is built from.
        if (data !is ResourceChapterItem) return
        val cacheKey = buildCacheKey(data.parentId, data.parentType)
        LogFactory.getLogger(LogConfig.DEFAULT).d("SvipCacheHelper", "putResCache insert")
        defaultScope().launchTask {
            val miniCache = ListenRecordManager.getInstance().queryMiniCache(cacheKey)
            withContext(Dispatchers.Main) {
                // When nothing is persisted for the key, the map keeps whatever entry it already
                // had.
                if (miniCache != null) {
                    val extractedJson = extractExclusiveJson(miniCache.jsonData)
                    val svipOnly = parseSvipOnly(miniCache.jsonData)
                    exclusiveCache[cacheKey] = CacheEntry(extractedJson, svipOnly)
                    LogFactory.getLogger(LogConfig.DEFAULT).d("SvipCacheHelper", "putResCache json=$extractedJson svipOnly=$svipOnly")
                }
            }
        }
    }

    private fun extractExclusiveJson(detailJson: String?): String? {
        if (detailJson.isNullOrEmpty()) return null
        return try {
            // A missing data or exclusive object yields null, and malformed JSON is caught below.
            JSONObject(detailJson).optJSONObject("data")
                ?.optJSONObject("exclusive")?.toString()
        } catch (e: Exception) {
            null
        }
    }

    private fun parseSvipOnly(detailJson: String?): Int {
        if (detailJson.isNullOrEmpty()) return 0
        return try {
            // A missing data object or svipOnly field yields 0.
            JSONObject(detailJson).optJSONObject("data")
                ?.optInt("svipOnly", 0) ?: 0
        } catch (e: Exception) {
            0
        }
    }
}
