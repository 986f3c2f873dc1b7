package dalsanex.ixrovik.listen.book.server

import com.zhy.http.okhttp.OkHttpUtils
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
}
