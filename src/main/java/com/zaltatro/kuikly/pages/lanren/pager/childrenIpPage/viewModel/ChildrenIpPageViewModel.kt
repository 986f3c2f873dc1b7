/*
 * Loads one channel's page data through the bridge and publishes it through observable properties
 * that the page reads. getData launches a coroutine that suspends in loadPageModel until
 * requestPageModel's callback delivers a parsed model or an error, and that outcome becomes one of
 * three int codes. pageModel carries the parsed model from the callback to getData, which copies
 * it into childrenIpPageResult only on success. After an empty or failed response, an earlier
 * result stays visible and the page state depends on whether data already exists.
 */
package com.zaltatro.kuikly.pages.lanren.pager.childrenIpPage.viewModel

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import com.zaltatro.kuikly.pages.lanren.network.onError
import com.zaltatro.kuikly.pages.lanren.network.onSuccess
import com.zaltatro.kuikly.pages.lanren.pager.childrenIpPage.models.ChildrenIpPageResult
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.coroutines.CoroutineScope
import com.tencent.kuikly.core.coroutines.async
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.reactive.handler.observable
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ChildrenIpPageViewModel(private val bridge: LRBridgeModule) {

    /**
     * Set inside the request callback and read by getData after await, so it always holds the
     * latest response's model.
     */
    private var pageModel: ChildrenIpPageResult? = null
    private val logTag = "ChildrenIpPager"
    /**
     * getData compares the code from loadPageModel against these three values to pick the page
     * state.
     */
    private val successCode = 1
    private val noDataCode = 2
    private val failedCode = 3
    // 页面数据
    var childrenIpPageResult: ChildrenIpPageResult? by observable(null)
    // 页面加载状态
    var loadModelState: PageStateType by observable(PageStateType.UNLOAD)

    private suspend fun loadPageModel(channelId: Long): Int {
        return suspendCoroutine { continuation ->
            requestPageModel(channelId) { result ->
                result.onSuccess { model ->
                    pageModel = model
                    // A successful response that fromJson turns into null counts as no data, not
                    // as a failure.
                    val code = if (model != null) successCode else noDataCode
                    continuation.resume(code)
                }.onFailure { e ->
                    LogUtils.error(logTag, "ChildrenIpPager: 加载失败 ${e.message}")
                    onLoadError(e)
                    continuation.resume(failedCode)
                }
            }
        }
    }

    private fun requestPageModel(
        channelId: Long,
        callback: (Result<ChildrenIpPageResult?>) -> Unit
    ) {
        val target = RequestTarget().apply {
            // The id goes out as a decimal string; for example, 42 becomes "42".
            params["channelId"] = channelId.toString()
        }
        BaseRequest(bridge)
            .withTarget(target)
            .request { rep ->
                rep
                    .onSuccess { json ->
                        LogUtils.info("ChildrenIpPager", "requestPageModel: 加载成功")
                        val model = ChildrenIpPageResult.fromJson(json.toString())
                        callback(Result.success(model))
                    }
                    .onError { err ->
                        LogUtils.info("ChildrenIpPager", "requestPageModel: 加载失败")
                        // The bridge error is wrapped in RepException so that loadPageModel's
                        // onFailure gets a Throwable.
                        callback(Result.failure(RepException(err)))
                    }
            }
    }


    fun getData(showLoading: Boolean, channelId: Long, scope: CoroutineScope, completion: ((Boolean) -> Unit)?) {
        scope.launch {
            if (showLoading) {
                loadModelState = PageStateType.IS_LOADING
            }
            // Awaited right away, so the load runs in sequence inside this coroutine.
            val resultCode = async { loadPageModel(channelId) }
            val intValue = resultCode.await()
            if (intValue == successCode) {
                // Success is only reported for a non-null model, so this branch sets the model and
                // the loaded state.
                pageModel?.let {
                    storePageModel(it)
                    loadModelState = PageStateType.LOAD_SUCCESS
                }
                completion?.invoke(true)
            } else if (intValue == noDataCode) {
                LogUtils.error(logTag,"ChildrenIpPager: 数据为空")
                // Example: a quiet refresh (showLoading false) with data already shown leaves the
                // state unchanged, and completion still receives false.
                if (childrenIpPageResult == null) {
                    loadModelState = PageStateType.IS_NO_DATA
                } else if (showLoading) {
                    loadModelState = PageStateType.LOAD_SUCCESS
                }
                completion?.invoke(false)
            } else if (intValue == failedCode) {
                // Same rule for failures: an earlier result stays visible, and a loading state
                // shown for this request returns to loaded.
                if (childrenIpPageResult == null) {
                    loadModelState = PageStateType.LOAD_FAILED
                } else if (showLoading) {
                    loadModelState = PageStateType.LOAD_SUCCESS
                }
                completion?.invoke(false)
            }
        }
    }

    // 加载错误处理
    private fun onLoadError(e: Throwable) {
    }

    /**
     * Writing the observable property notifies whatever watches the page data.
     */
    private fun storePageModel(model: ChildrenIpPageResult?) {
        this.childrenIpPageResult = model
    }
}
