package datasource

import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import json.JsonConverter
import java.io.Serializable

/**
 * The free-mode task requests (blocking, off the main thread); a failed or unreadable reply is null.
 */
object FreeModelRemoteDataSource {

    private const val COMPLETE_TASK_URL = "https://m.app.example/yyting/freemode/completeTask"

    /** What completing a task earned: [rewardInfo] is null when the task grants nothing. */
    class CompleteTaskData : Serializable {
        var rewardInfo: RewardInfo? = null
    }

    /** The reward granted: [amount] minutes of free listening. */
    class RewardInfo : Serializable {
        var amount: Int? = null
    }

    /** Reports the task done; verifyContent is the ad's proof that it was watched. */
    @JvmStatic
    fun completeTask(taskId: Long, traceId: String, verifyContent: String): DataResult<CompleteTaskData>? {
        val result = OkHttpUtils.post()
            .url(COMPLETE_TASK_URL)
            .addParams("taskId", taskId.toString())
            .addParams("traceId", traceId)
            .addParams("verifyContent", verifyContent)
            .build()
            .execute()
        return JsonConverter().fromJson(result, object : TypeToken<DataResult<CompleteTaskData>>() {}.type)
    }
}
