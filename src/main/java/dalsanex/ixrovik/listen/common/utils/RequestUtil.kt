package dalsanex.ixrovik.listen.common.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils

/**
 * A GET of a whole server URL (its query built in) through the app's HTTP path, on the calling
 * thread; [callback] gets the answer parsed as [typeToken] says, and is not called when the
 * request fails or the answer is not of that form.
 */
object RequestUtil {
    private val gson = Gson()

    @JvmStatic
    fun <T> request(url: String, typeToken: TypeToken<T>, callback: (T) -> Unit) {
        val body = OkHttpUtils.get().url(url).build().execute() ?: return
        val result: T = try {
            gson.fromJson(body, typeToken.type)
        } catch (e: JsonSyntaxException) {
            null
        } ?: return
        callback(result)
    }
}
