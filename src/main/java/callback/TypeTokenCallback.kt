package callback

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Response

/**
 * Parses the response body with Gson into the type that the token carries; an empty body gives null.
 */
abstract class TypeTokenCallback<T>(private val typeToken: TypeToken<T>) : Callback<T?>() {
    override fun parseNetworkResponse(response: Response, id: Int): T? {
        val body = response.body?.string()
        if (body.isNullOrEmpty()) {
            return null
        }
        return Gson().fromJson<T>(body, typeToken.type)
    }
}
