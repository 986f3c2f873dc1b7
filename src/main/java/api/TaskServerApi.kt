package api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.freemode.model.TaskListByGroupTagData

/** The earning server's task and ad-strategy requests of the free-listening tasks. */
object TaskServerApi {

    private const val HOST = "https://api.listen.example"

    /** The tasks of [groupTag], by task tag; null when the server can't be reached. */
    @JvmStatic
    fun getTaskListByGroupTag(groupTag: String): DataResult<TaskListByGroupTagData>? =
        get("/yyting/earning/taskListByGroupTag", mapOf("groupTag" to groupTag),
            object : TypeToken<DataResult<TaskListByGroupTagData>>() {})

    /** The ad strategy of [scene] (its ad types and counts) as the server sends it. */
    @JvmStatic
    fun getAdStrategy(scene: String): DataResult<JsonObject>? =
        get("/yyting/ad/strategy", mapOf("scene" to scene), object : TypeToken<DataResult<JsonObject>>() {})

    private fun <T> get(path: String, params: Map<String, String>, type: TypeToken<DataResult<T>>): DataResult<T>? {
        val body = OkHttpUtils.get().url(HOST + path).params(params).build().execute() ?: return null
        return try {
            Gson().fromJson(body, type.type)
        } catch (e: JsonParseException) {
            null
        }
    }
}
