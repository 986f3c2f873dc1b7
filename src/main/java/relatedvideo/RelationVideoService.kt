/*
 * Fetches a resource's related short videos as an Observable whose blocking GET runs only when
 * subscribed, on RxJava's io pool; Gson parses the reply, and each failure reaches the subscriber
 * as onError.
 */
package relatedvideo

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.shortvideoui.model.RelationVideoListModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/** The short videos related to a resource, asked of the server on the io thread; an error when none can be had. */
object RelationVideoService {
    private const val HOST = "https://api.listen.example"

    fun getRelatedVideos(contentId: Long, detailType: Int, referId: String, size: Int): Observable<RelationVideoListModel> =
        Observable.fromCallable {
            // All four values go as text parameters; no answer ends the stream with an error.
            val body = OkHttpUtils.get().url("$HOST/listen/video/related").params(
                mapOf(
                    "contentId" to contentId.toString(),
                    "detailType" to detailType.toString(),
                    "referId" to referId,
                    "size" to size.toString()
                )
            ).build().execute() ?: throw IllegalStateException("no answer")
            val result: DataResult<RelationVideoListModel>? =
                Gson().fromJson(body, object : TypeToken<DataResult<RelationVideoListModel>>() {}.type)
            // Only status 0 with data counts; a null reply, another status or missing data throws.
            result?.takeIf { it.status == 0 }?.data ?: throw IllegalStateException("no related videos")
        }.subscribeOn(Schedulers.io())
}
