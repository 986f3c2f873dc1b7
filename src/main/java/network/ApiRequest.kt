package network

import com.zhy.http.okhttp.OkHttpUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.util.TreeMap

/**
 * A Kuikly page's server request, made by the app: [urlPath] on the app's server (the HTTP client
 * points it at the server host setting) with [params] as the query of a GET or the JSON body of a POST
 * (the body the pages' requests are written as).
 * The answer is the server's reply text; a failed call or an HTTP error is the observable's error.
 */
object ApiRequest {
    /** The app's server; the HTTP client points it at the server host setting. */
    private const val SERVER_HOST = "https://m.app.example"

    fun request(
        method: String,
        urlPath: String,
        hostVersion: String,
        params: TreeMap<String, String>,
        useReflection: Int,
    ): Observable<String> = Observable.fromCallable {
        val base = (if (urlPath.startsWith("http")) urlPath else SERVER_HOST + urlPath).toHttpUrlOrNull()
            ?: throw IOException("bad url $urlPath")
        val request = if (method.equals("POST", ignoreCase = true)) {
            val body = JSONObject(params as Map<*, *>).toString().toRequestBody("application/json".toMediaType())
            Request.Builder().url(base).post(body).build()
        } else {
            val url = base.newBuilder().apply { params.forEach { (k, v) -> addQueryParameter(k, v) } }.build()
            Request.Builder().url(url).get().build()
        }
        OkHttpUtils.getInstance().okHttpClient.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful || body.isEmpty()) throw IOException("http ${response.code} for $urlPath")
            body
        }
    }.subscribeOn(Schedulers.io())
}
