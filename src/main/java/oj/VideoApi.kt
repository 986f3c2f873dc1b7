/*
 * Wraps the short-video endpoints as blocking GET calls. Each public method builds a string query
 * map and a Gson TypeToken type, then passes both to get, which runs the request through
 * OkHttpUtils on the calling thread and parses the body into a DataResult. A null body or a
 * JsonParseException gives null, so callers must treat null as failure; only JsonParseException is
 * caught here.
 */
package oj

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.shortvideo2.model.AdShowRuleResponse
import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.model.RecommendListResponse
import dalsanex.ixrovik.shortvideo2.model.VideoListPage
import dalsanex.ixrovik.shortvideo2.model.VideoPathResponse
import java.lang.reflect.Type

/**
 * The short-video server calls, blocking (call off the main thread): a series' episode pages,
 * the play paths of episodes, and the recommended series. A failed call gives null.
 */
object VideoApi {
    private const val HOST = "https://m.app.example"
    /**
     * One Gson instance is shared by every call.
     */
    private val gson = Gson()

    /**
     * One page of a series' episodes: after lastVideoId/lastRefer going forward, or before
     * curVideoId/refer when sortType is -1.
     */
    fun getEpisodeList(
        seriesId: Long,
        pageSize: Int,
        lastVideoId: Long? = null,
        lastRefer: String? = null,
        sortType: Int = 1,
        refer: String? = null,
        curVideoId: Long? = null,
    ): DataResult<VideoListPage>? {
        // linkedMapOf keeps insertion order, so the query goes out in the order added. For
        // example, series 5, page size 20 and the default sort give
        // seriesId=5&pageSize=20&sortType=1.
        val params = linkedMapOf(
            "seriesId" to seriesId.toString(),
            "pageSize" to pageSize.toString(),
            "sortType" to sortType.toString(),
        )
        // Each optional value is added only when it is non-null, so an unset cursor is left out of
        // the query.
        lastVideoId?.let { params["lastVideoId"] = it.toString() }
        lastRefer?.let { params["lastRefer"] = it }
        refer?.let { params["refer"] = it }
        curVideoId?.let { params["curVideoId"] = it.toString() }
        return get("/shortvideo/episodeList", params, object : TypeToken<DataResult<VideoListPage>>() {}.type)
    }

    /** A series' detail: the series and whether the user collected it. */
    fun getCollectionDetail(seriesId: Long): DataResult<CollectionDetailResponse>? =
        get(
            "/shortvideo/collectionDetail",
            linkedMapOf("seriesId" to seriesId.toString()),
            object : TypeToken<DataResult<CollectionDetailResponse>>() {}.type
        )

    /** The ad rules of the series. */
    fun getAdShowRule(seriesIds: List<Long>): DataResult<AdShowRuleResponse>? =
        get(
            "/shortvideo/adRule",
            linkedMapOf("seriesIds" to seriesIds.joinToString(",")),
            object : TypeToken<DataResult<AdShowRuleResponse>>() {}.type
        )

    /**
     * Ids are joined with commas, so [3, 4, 5] becomes "3,4,5"; an empty list sends an empty
     * value.
     */
    fun getVideoPaths(seriesId: Long, videoIds: List<Long>): DataResult<VideoPathResponse>? =
        get(
            "/shortvideo/videoPaths",
            linkedMapOf("seriesId" to seriesId.toString(), "videoIds" to videoIds.joinToString(",")),
            object : TypeToken<DataResult<VideoPathResponse>>() {}.type
        )

    /**
     * The page number is sent as text, together with the user and the refer id.
     */
    fun fetchRecommend(userId: String, page: Int, referId: String): DataResult<RecommendListResponse>? =
        get(
            "/shortvideo/recommend",
            linkedMapOf("userId" to userId, "page" to page.toString(), "referId" to referId),
            object : TypeToken<DataResult<RecommendListResponse>>() {}.type
        )

    /**
     * Gson parses by the Type that is passed in, not by T, so each caller's TypeToken must match
     * the return type it declares.
     */
    private fun <T> get(path: String, params: Map<String, String>, type: Type): T? {
        // Runs synchronously on the caller's thread, and a null body returns null before any
        // parsing.
        val body = OkHttpUtils.get().url(HOST + path).params(params).build().execute() ?: return null
        return try {
            gson.fromJson<T>(body, type)
        } catch (e: JsonParseException) {
            null
        }
    }
}
