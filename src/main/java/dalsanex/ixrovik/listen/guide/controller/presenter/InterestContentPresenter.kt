/*
 * Loads interest content for the chosen labels and saves the user's choice, both as HTTP GET
 * requests. Requests run one at a time on a single background thread shared by every instance. A
 * load parses the body into a DataResult and posts to the main thread either the modules or an
 * error.
 */
package dalsanex.ixrovik.listen.guide.controller.presenter

import android.os.Handler
import android.os.Looper
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.guide.ui.contract.InterestContentContract
import dalsanex.ixrovik.listen.usercenter.data.InterestModule
import json.JsonConverter
import java.util.TreeMap
import java.util.concurrent.Executors

/**
 * 兴趣内容页：按所选标签从服务端加载推荐内容，保存用户选择的内容。
 * 请求在后台线程执行，结果回到主线程交给页面。
 */
class InterestContentPresenter(private val view: InterestContentContract.InterestContentView) {

    companion object {
        private const val HOST = "https://m.app.example"
        /**
         * Shared through the companion, so requests from every instance run in the order they were
         * submitted.
         */
        private val executor = Executors.newSingleThreadExecutor()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadInterests(labelIds: String?) {
        val params = TreeMap<String, String>()
        // A null labelIds is sent as an empty value.
        params["labelIds"] = labelIds ?: ""
        executor.execute {
            val json = OkHttpUtils.get()
                .url("$HOST/guide/interestContents")
                .params(params)
                .build()
                .execute()
            val result: DataResult<List<InterestModule>>? =
                JsonConverter().fromJson(json, object : TypeToken<DataResult<List<InterestModule>>>() {}.type)
            mainHandler.post {
                // A null result or a non-zero status goes to showError; a success without data
                // shows an empty list.
                if (result != null && result.status == 0) {
                    view.showInterests(result.data ?: emptyList())
                } else {
                    view.showError()
                }
            }
        }
    }

    /**
     * 保存选择结果；labelIds 是 JSON 数组，每项为 类型_id_是否选中
     */
    fun saveInterests(labelIds: String, fromGuide: Boolean) {
        val params = TreeMap<String, String>()
        params["labelIds"] = labelIds
        // The flag is sent as 1 or 0.
        params["fromGuide"] = if (fromGuide) "1" else "0"
        executor.execute {
            // The answer is not read, so the page learns nothing of the outcome.
            OkHttpUtils.get()
                .url("$HOST/guide/saveInterestContents")
                .params(params)
                .build()
                .execute()
        }
    }
}
