package dalsanex.ixrovik.listen.book.server

import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import json.JsonSerializer

/** The book server's calls that block: run them off the main thread; null when the call failed. */
object BookApiClient {

    /** The question the AI search suggests before one is typed. */
    class AiAskDefault(val suggest: String?)

    @JvmStatic
    fun getAiAskDefaultSync(): DataResult<AiAskDefault>? {
        val body = OkHttpUtils.get().url(ApiUrls.getAiAskDefault).build().execute()
        if (body.isNullOrEmpty()) return null
        return JsonSerializer().fromJson<DataResult<AiAskDefault>>(body, object : TypeToken<DataResult<AiAskDefault>>() {}.type)
    }
}
