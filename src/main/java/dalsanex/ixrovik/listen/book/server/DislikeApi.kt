package dalsanex.ixrovik.listen.book.server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectListInfo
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
}
