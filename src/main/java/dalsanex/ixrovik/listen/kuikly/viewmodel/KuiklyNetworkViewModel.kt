/*
 * Sends network requests through ApiRequest and reports each result on the main thread to a
 * callback as (code, data, errorMsg): 0 with the response on success, and -1001 with a message on
 * failure or after the ViewModel is cleared. Every subscription is attached to one
 * DisposableHolder. onCleared raises the destroyed flag and disposes that holder, so later calls
 * are refused at once.
 */
package dalsanex.ixrovik.listen.kuikly.viewmodel

import androidx.lifecycle.ViewModel
import dalsanex.ixrovik.baseutil.utils.DisposableHolder
import dalsanex.ixrovik.baseutil.utils.subscribeWithComposite
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.TreeMap
import network.ApiRequest

/**
 * Kuikly 网络请求 ViewModel
 * 生命周期感知，ViewModel 销毁时自动取消所有 Pending 请求
 */
class KuiklyNetworkViewModel : ViewModel() {

    /** RxJava DisposableHolder：订阅后自动挂载，ViewModel 销毁时自动取消全部 Pending 请求 */
    private val compositeDisposable = DisposableHolder()

    /** 标记 ViewModel 是否已销毁 */
    private var destroyed = false

    /**
     * 通用网络请求
     * @param method 请求方法名
     * @param urlPath  URL 路径
     * @param hostVersion  接口版本号
     * @param treeMap   请求参数 Map
     * @param callback 结果回调 (code, data, errorMsg)
     */
    fun requestData(
        method: String,
        urlPath: String,
        hostVersion: String,
        treeMap: TreeMap<String, String>,
        useReflection: Int,
        callback: ((Int, String, String) -> Unit)?
    ) {
        // After onCleared, the method answers at once with -1001 and empty data and never issues a
        // request.
        if (destroyed) {
            callback?.invoke(-1001, "", "页面已销毁，获取数据失败")
            return
        }

        // observeOn moves the callback onto the main thread, whichever thread the request itself
        // finishes on.
        ApiRequest.request(method, urlPath, hostVersion, treeMap, useReflection)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithComposite(
                compositeDisposable,
                { onSuccess(callback, it) },
                { onError(callback, it) }
            )
    }

    companion object {
        private fun onSuccess(
            callback: ((Int, String, String) -> Unit)?,
            result: String
        ) {
            callback?.invoke(0, result, "")
        }

        private fun onError(
            callback: ((Int, String, String) -> Unit)?,
            error: Throwable
        ) {
            // A null error message falls back to a default text; the code is the same -1001 as the
            // destroyed case, so callers can only tell the two apart by the message.
            callback?.invoke(-1001, "", error.message ?: "获取数据失败")
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The flag is set before disposing, so any requestData call made after this point is
        // refused rather than subscribed to a holder that has already been disposed.
        destroyed = true
        compositeDisposable.dispose()
    }
}
