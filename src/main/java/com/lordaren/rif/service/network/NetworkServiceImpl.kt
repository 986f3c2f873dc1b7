/*
 * Sends Jce requests through the WNS client and decodes the replies for NetworkService callers.
 * onCreate must run before request, because it fills wnsProtocolPrefix and traceId from config.
 * request turns a cmd that starts with '*' into a full URL, packs req into a UTF-8 UniAttribute
 * under a key taken from the cmd, and passes the resulting JceRequest to JceRequestSender. The
 * response callback reads the same key back out and reports either the typed response, or the WNS
 * code, business code, message and extra, to the ResponseCallback2.
 */
package com.lordaren.rif.service.network

import android.content.Context
import android.util.Log
import com.qq.jce.wup.UniAttribute
import com.qq.taf.jce.JceStruct
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.network.NetworkConfig
import com.lordaren.rif.config.wns.WnsConfig
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.core.CmdWhiteList
import com.lordaren.rif.service.network.core.JceRequestSender
import com.lordaren.rif.service.network.core.ResponseCallback
import com.lordaren.rif.service.network.core.ResponseCallback2
import com.lordaren.rif.service.network.core.model.ByteResponse
import com.lordaren.rif.service.network.core.model.JceRequest
import com.lordaren.rif.service.network.core.model.RequestBody
import com.lordaren.rif.service.wns.LiveWns

class NetworkServiceImpl(context: Context) : BaseService<NetworkService>(context), NetworkService {

    private val wnsClient by lazy {
        LiveWns.getWnsClient()
    }

    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var wnsProtocolPrefix: String
    private var traceId: String = ""

    override fun addIgnoreLoginCmd(cmd: String) {
        CmdWhiteList.addCmd(cmd)
    }

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "[onCreate]")

        wnsProtocolPrefix = ConfigManager.getRequiredConfig(NetworkConfig::class.java).wnsProtocolPrefix

        val wnsConfig = ConfigManager.getRequiredConfig(WnsConfig::class.java)
        traceId = wnsConfig.getTraceId()
    }

    override fun <JceReq : JceStruct, JceRsp : JceStruct> request(
        cmd: String,
        req: JceReq,
        pack: Boolean,
        callback: ResponseCallback2<JceRsp>,
    ): Int {
        // Only cmds starting with "*" are sent. Any other cmd reports an error to callback and
        // returns -1.
        return if (cmd.startsWith("*")) {
            // replace swaps every '*', not only the leading one. For cmd "*room.getInfo", fullCmd
            // is wnsProtocolPrefix followed by "room.getInfo".
            val fullCmd = cmd.replace("*", wnsProtocolPrefix)
            // The same key encodes the request and is used again to read the response body and the
            // error extra.
            val attrKey = getAttrKey(cmd)
            val attribute = UniAttribute()
            attribute.setEncodeName("UTF-8")
            attribute.put(attrKey, req)
            val requestData = attribute.encode()

            val request = JceRequest.Builder()
                .url(fullCmd)
                .body(RequestBody.create(requestData))
                .timeout(DEFAULT_TIMEOUT_MS)
                .traceId(traceId)
                .build()

            // Each call creates a new sender around the shared, lazily created WNS client, and the
            // Int it returns becomes the return value of request.
            val requestSender = JceRequestSender(wnsClient)
            requestSender.request(request, object : ResponseCallback {

                override fun onResponse(request: JceRequest, response: ByteResponse) {
                    if (!response.success()) {
                        // With a nonzero wnsCode, response.extra is passed on unchanged. With
                        // wnsCode 0, any body is decoded: a server "msg" overwrites response.msg,
                        // and the struct stored under attrKey becomes extra.
                        val extra = if (response.wnsCode != 0) {
                            response.extra
                        } else {
                            if (response.data != null) {
                                try {
                                    val uniAttribute =
                                        UniAttribute().apply { setEncodeName("UTF-8") }
                                    uniAttribute.decode(response.data)

                                    // 服务器返回
                                    uniAttribute.get<String>(ATTR_MSG)?.let {
                                        response.msg = it
                                    }
                                    uniAttribute.get<JceStruct>(attrKey)
                                } catch (ignore: Exception) {
                                    null
                                }
                            } else {
                                null
                            }
                        }
                        callback.onError(response.wnsCode, response.bizCode, response.msg, extra)
                        return
                    }

                    // A successful response that has no body is still reported as an error, using
                    // the response's own codes.
                    if (response.data == null) {
                        Logger.warning(TAG, "[request] with [$fullCmd] failed! data is empty.")
                        callback.onError(response.wnsCode, response.bizCode, response.msg, response.extra)
                        return
                    }

                    try {
                        val uniAttribute = UniAttribute().apply { setEncodeName("UTF-8") }
                        uniAttribute.decode(response.data)
                        // Any exception thrown by decode or get is reported through onError with
                        // the exception's message, so it does not escape the callback.
                        callback.onSuccess(uniAttribute.get<JceRsp>(attrKey))
                    } catch (e: Exception) {
                        Logger.error(TAG, "[request] with [$fullCmd], decode failed.", e)
                        callback.onError(response.wnsCode, response.bizCode, e.message, response.extra)
                    }
                }
            })

        } else {
            Logger.debug(TAG, "[request] invalid cmd: $cmd")
            callback.onError(-1, -1, "invalid cmd: $cmd", null)
            -1
        }
    }

    private fun getAttrKey(cmd: String): String {
        // Takes the text after the first '.'. With no '.', indexOf gives -1 and the key is the
        // whole cmd: "*room.getInfo" gives "getInfo", while "*ping" gives "*ping".
        return cmd.substring(cmd.indexOf(CMD_SEPARATOR) + 1)
    }

    companion object {

        private const val TAG = "NetworkService"

        private const val ATTR_MSG = "msg"
        /**
         * 10 * 1000 ms gives each request a ten-second timeout.
         */
        private const val DEFAULT_TIMEOUT_MS = 10 * 1000
        private const val CMD_PREFIX = "*"
        private const val CMD_SEPARATOR = "."
    }
}
