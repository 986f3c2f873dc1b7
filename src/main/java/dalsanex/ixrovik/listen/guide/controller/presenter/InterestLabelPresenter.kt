/*
 * Loads the labels on offer and saves which ones the user follows and unfollows, both as HTTP GET
 * requests. Each request runs on a single background thread shared by every instance of this
 * presenter. The load parses a DataResult and posts to the main thread either the labels or an
 * error.
 */
package dalsanex.ixrovik.listen.guide.controller.presenter

import android.os.Handler
import android.os.Looper
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.book.data.LabelItem
import dalsanex.ixrovik.listen.guide.ui.contract.InterestLabelContract
import json.JsonConverter
import java.util.TreeMap
import java.util.concurrent.Executors

/**
 * 兴趣标签页：从服务端加载可选标签，保存用户关注/取消关注的标签。
 * 请求在后台线程执行，结果回到主线程交给页面。
 */
class InterestLabelPresenter(private val view: InterestLabelContract.InterestLabelView) {

    companion object {
        private const val HOST = "https://m.app.example"
        /**
         * Being in the companion, this one thread serves every instance, so a save queued after a
         * load runs after it.
         */
        private val executor = Executors.newSingleThreadExecutor()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadLabels() {
        executor.execute {
            val json = OkHttpUtils.get()
                .url("$HOST/guide/interestLabels")
                .build()
                .execute()
            val result: DataResult<List<LabelItem>>? =
                JsonConverter().fromJson(json, object : TypeToken<DataResult<List<LabelItem>>>() {}.type)
            mainHandler.post {
                // A null result or a non-zero status shows the error; a success without data shows
                // an empty list.
                if (result != null && result.status == 0) {
                    view.showLabels(result.data ?: emptyList())
                } else {
                    view.showError()
                }
            }
        }
    }

    /**
     * 保存选择结果；每项带 srcEntityId
     */
    fun saveLabels(selectedItems: List<Map<String, Any>>?, unselectedItems: List<Map<String, Any>>?) {
        val params = TreeMap<String, String>()
        // Both lists go as JSON strings in query parameters; a null list is sent as an empty one.
        params["followList"] = GsonUtils.toJson(selectedItems ?: emptyList<Map<String, Any>>())
        params["unfollowList"] = GsonUtils.toJson(unselectedItems ?: emptyList<Map<String, Any>>())
        executor.execute {
            // The answer is not read, so the page learns nothing of the outcome.
            OkHttpUtils.get()
                .url("$HOST/guide/saveInterestLabels")
                .params(params)
                .build()
                .execute()
        }
    }
}
