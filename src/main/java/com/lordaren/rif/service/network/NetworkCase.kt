package com.lordaren.rif.service.network

import com.qq.taf.jce.JceStruct
import com.lordaren.rif.service.network.core.NetworkRequestConfig
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * One server command: sends a Req under [cmd] through [LiveRequester] and decodes the reply into
 * [clazz]. A case added with [LiveRequester.addListener] also hears of the account and command
 * errors of every request.
 */
open class NetworkCase<Req : JceStruct, Rsp : JceStruct>(
    private val cmd: String,
    private val clazz: Class<Rsp>,
    private val pack: Boolean = false
) {
    private var config: NetworkRequestConfig? = null

    fun apply(config: NetworkRequestConfig?): NetworkCase<Req, Rsp> {
        this.config = config
        return this
    }

    fun create(req: Req): Single<Rsp> =
        LiveRequester.requestSingle(cmd, req, clazz, pack, config)

    fun request(req: Req, onSuccess: (Rsp) -> Unit, onError: (Throwable) -> Unit): Disposable =
        LiveRequester.requestWithCallbacks(cmd, req, clazz, pack, onSuccess, onError, config)

    open fun onAccountNotLoggedIn(cmd: String, req: JceStruct, error: NetworkError) {}

    open fun onAccountExpired(cmd: String, req: JceStruct, error: NetworkError) {}

    open fun onCmdInvalid(cmd: String, req: JceStruct, error: NetworkError) {}
}
