package dalsanex.ixrovik.listen.book.server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectListInfo
import dalsanex.ixrovik.commonlib.utils.UrlUtils
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.common.MiniDataCache
import dalsanex.ixrovik.listen.mediaplayer.model.PlayerSkinResponse
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

/**
 * Tells the server the user does not want an entity recommended again.
 */
object DislikeApi {

    private const val HOST = "https://api.listen.example"

    /** Sends the dislike on a background thread; emits whether the server accepted it (status 0). */
    @JvmStatic
    fun submit(entityId: String, entityType: Int): Observable<Boolean> =
        Observable.fromCallable {
            val body = OkHttpUtils.post().url("$HOST/listen/recommend/dislike")
                .addParams("entityId", entityId)
                .addParams("entityType", entityType.toString())
                .build().execute()
            try {
                body != null && JSONObject(body).optInt("status", -1) == 0
            } catch (e: JSONException) {
                false
            }
        }.subscribeOn(Schedulers.io())

    @JvmStatic
    fun dislike(entityId: String, entityType: Int): Observable<Boolean> = submit(entityId, entityType)

    /**
     * The qualities and effects a chapter offers, with the listener's limited-free minutes, for the
     * player's sound panel ([type] the request kind, [entityType] book or program, [entityId],
     * [trackId] the music track or 0, [chapterId]). Emits an error when the server refuses.
     */
    @JvmStatic
    fun getResQualityEffectList(
        type: Int, entityType: Int, entityId: Long, trackId: Long, chapterId: Long
    ): Observable<QualityEffectListInfo> =
        Observable.fromCallable {
            val body = OkHttpUtils.get().url("$HOST/listen/resource/qualityEffects")
                .addParams("type", type.toString())
                .addParams("entityType", entityType.toString())
                .addParams("entityId", entityId.toString())
                .addParams("trackId", trackId.toString())
                .addParams("chapterId", chapterId.toString())
                .build().execute() ?: throw IllegalStateException("no answer")
            val result: DataResult<QualityEffectListInfo>? =
                Gson().fromJson(body, object : TypeToken<DataResult<QualityEffectListInfo>>() {}.type)
            if (result == null || result.status != 0 || result.data == null) {
                throw IllegalStateException(result?.msg ?: "bad answer")
            }
            result.data
        }.subscribeOn(Schedulers.io())

    /**
     * The player skins of [skinIds] (comma-separated), for [contentId] (0: any) and, unless null,
     * only the exclusive ones or the others. The answer is also kept in the mini data cache under
     * the request's address, where the skin manager reads it back; [cacheStrategy] is the caller's.
     */
    @JvmStatic
    fun fetchPlayerSkin(skinIds: String?, contentId: Long, isExclusive: Boolean?, cacheStrategy: Int): Observable<DataResult<PlayerSkinResponse>> =
        Observable.fromCallable {
            val params = java.util.TreeMap<String, String>()
            if (!skinIds.isNullOrEmpty()) params["skinIds"] = skinIds
            if (contentId > 0) params["contentId"] = contentId.toString()
            if (isExclusive != null) params["isExclusive"] = if (isExclusive) "1" else "0"
            val body = OkHttpUtils.get().url(ApiUrls.PLAYER_SKIN).params(params).build().execute()
                ?: throw IllegalStateException("no answer")
            val result: DataResult<PlayerSkinResponse> =
                Gson().fromJson(body, object : TypeToken<DataResult<PlayerSkinResponse>>() {}.type)
                    ?: throw IllegalStateException("bad answer")
            if (result.status == 0) {
                val now = System.currentTimeMillis()
                val key = UrlUtils.buildUrl(ApiUrls.PLAYER_SKIN, params)
                ListenRecordManager.getInstance().saveMiniCache(MiniDataCache(key, body, 0L, now, 0L))
            }
            result
        }
}
