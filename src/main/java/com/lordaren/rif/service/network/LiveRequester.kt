/*
 * Wraps NetworkService.request in RxJava Singles, so callers get either a Single to compose or a
 * Disposable driven by callbacks. Each subscription looks up NetworkService in ServiceManager,
 * sends one request, and maps the ByteCallback result onto the emitter: the decoded Resp on
 * success, or a NetworkError built from the return codes on failure. After a failure is emitted,
 * handleNetworkError sorts it by WNS code and notifies the registered NetworkCase listeners,
 * unless the request's NetworkRequestConfig opts out of that category. The app ids and the
 * test-environment flag are read straight from NetworkConfig.
 */
package com.lordaren.rif.service.network

import com.qq.taf.jce.JceStruct
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.network.NetworkConfig
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.network.core.ByteCallback
import com.lordaren.rif.service.network.core.NetworkRequestConfig
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.io.InvalidObjectException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 提供了常用的网络请求操作方法
 */
object LiveRequester {

    /**
     * The lookup is lazy, so it first runs when one of the getters below is called, not when
     * LiveRequester is initialized.
     */
    private val networkConfig by lazy {
        ConfigManager.getRequiredConfig(NetworkConfig::class.java)
    }

    // region 网络的事件监听

    // CopyOnWriteArrayList 保证添加和删除的线程安全性
    private val networkListeners by lazy {
        CopyOnWriteArrayList<NetworkCase<*, *>>()
    }

    /**
     * Listeners may be added from any thread. handleNetworkError iterates over a snapshot of the
     * list, so a listener added during a dispatch is not called by that dispatch.
     */
    fun addListener(listener: NetworkCase<*, *>) {
        networkListeners.add(listener)
    }

    private fun <Req : JceStruct> handleNetworkError(
        cmd: String, req: Req, error: NetworkError, config: NetworkRequestConfig?
    ) {
        // The first matching branch wins, and NetworkError's three code lists do not overlap, so
        // one error reaches at most one listener method. A null config counts as not ignoring:
        // wnsCode 1950 with a null config calls onAccountExpired on every listener. Invalid-cmd
        // errors have no opt-out.
        when {
            error.isAccountNotLoggedIn && config?.ignoreNotLoggedIn() != true -> {
                networkListeners.forEach { it.onAccountNotLoggedIn(cmd, req, error) }
            }
            error.isAccountExpired && config?.ignoreAccountExpired() != true -> {
                networkListeners.forEach { it.onAccountExpired(cmd, req, error) }
            }
            error.isCmdInvalid -> {
                networkListeners.forEach { it.onCmdInvalid(cmd, req, error) }
            }
        }
    }

    // endregion

    fun getNetworkAppId(): Int {
        return networkConfig.networkAppId
    }

    fun getTmeAppId(): String {
        return networkConfig.tmeAppId
    }

    fun isTestEnv(): Boolean {
        return networkConfig.isTestEnv
    }

    /**
     * 通过 Single 请求服务端数据
     *
     * @param cmd 需要请求数据的指令标识
     * @param req 请求数据的实体
     * @param clazz 服务端返回的数据类型
     * @param pack 传给 [NetworkService.request] 的 pack 参数
     * @param config 请求相关的参数
     */
    fun <Req : JceStruct, Resp : JceStruct> requestSingle(
        cmd: String,
        req: Req,
        clazz: Class<Resp>,
        pack: Boolean,
        config: NetworkRequestConfig?,
    ): Single<Resp> {
        // The body runs on every subscribe, so each subscriber sends its own request. No scheduler
        // is applied here, so the request is issued on the subscribing thread.
        return Single.create<Resp> { emitter ->
            val networkService = ServiceManager.get(NetworkService::class.java)
            // request returns a non-null Int, so the elvis branch runs only when ServiceManager
            // has no NetworkService, and the Single then fails with InvalidObjectException.
            networkService?.request(cmd, req, pack,
                object : ByteCallback<Resp>(clazz) {
                    override fun onError(retCode: Int, iBizError: Int, emsg: String?, extra: Any?) {
                        // Returning here also skips handleNetworkError, so an error that arrives
                        // after disposal reaches no listener.
                        if (emitter.isDisposed) {
                            return
                        }
                        val error = NetworkError(cmd, retCode, iBizError, emsg, extra)
                        emitter.onError(error)
                        handleNetworkError(cmd, req, error, config)
                    }

                    override fun onSuccess(data: Resp) {
                        emitter.onSuccess(data)
                    }
                }
            ) ?: emitter.onError(InvalidObjectException("No service found for [NetworkService]"))
        }
    }

    /**
     * 通过回调请求服务端数据
     *
     * @param cmd 需要请求数据的指令标识
     * @param req 请求数据的实体
     * @param clazz 服务端返回的数据类型
     * @param pack 传给 [NetworkService.request] 的 pack 参数
     * @param onSuccess 请求成功的回调
     * @param onError 请求失败的回调
     * @param config 请求相关的参数
     */
    fun <Req : JceStruct, Resp : JceStruct> requestWithCallbacks(
        cmd: String,
        req: Req,
        clazz: Class<Resp>,
        pack: Boolean,
        onSuccess: (data: Resp) -> Unit,
        onError: (error: Throwable) -> Unit,
        config: NetworkRequestConfig?,
    ): Disposable {
        // Follows the same request path as requestSingle but subscribes immediately: the work
        // starts on the background scheduler, and onSuccess or onError is delivered on the main
        // thread. Disposing the returned Disposable before a failure also keeps the listeners from
        // being notified.
        return Single.create<Resp> { emitter ->
            val networkService = ServiceManager.get(NetworkService::class.java)
            networkService?.request(cmd, req, pack,
                object : ByteCallback<Resp>(clazz) {
                    override fun onError(retCode: Int, iBizError: Int, emsg: String?, extra: Any?) {
                        if (emitter.isDisposed) {
                            return
                        }
                        val error = NetworkError(cmd, retCode, iBizError, emsg, extra)
                        emitter.onError(error)
                        handleNetworkError(cmd, req, error, config)
                    }

                    override fun onSuccess(data: Resp) {
                        emitter.onSuccess(data)
                    }
                }
            ) ?: emitter.onError(InvalidObjectException("No service found for [NetworkService]"))
        }.subscribeOn(RxSchedulers.backgroundScheduler)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe(onSuccess, onError)
    }
}
