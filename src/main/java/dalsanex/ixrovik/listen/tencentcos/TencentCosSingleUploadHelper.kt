/*
 * Runs one upload end to end: a non-empty path starts a coroutine that fetches a single token for
 * bizType, builds a service config from it, picks the object key, and hands the file to the
 * transfer manager, whose listener reports the key or a failure. No state is kept between calls,
 * and each call builds its own service. Every failure path passes an empty message.
 */
package dalsanex.ixrovik.listen.tencentcos

import cl.Logger
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.globalScope
import dalsanex.ixrovik.baseutil.utils.launchInScope
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager

/** Uploads one file of business [bizType] to the cloud store with a token the server hands out. */
class TencentCosSingleUploadHelper(val bizType: Int) {

    private val logTag = "TencentCosSingleUploadHelper"

    /** [callback] gets the object's key, or a failure when there is no file or token or the upload fails. */
    fun upload(path: String?, callback: UploadCallback) {
        // A null or empty path fails at once, on the caller's thread, before any server call.
        if (path.isNullOrEmpty()) {
            callback.onFailure("")
            return
        }
        launchInScope(globalScope()) {
            // One token is asked for. A non-zero status or any missing link in the chain gives
            // null.
            val token = ServerInterfaceManager.getCosUploadTokens(bizType, 1)
                ?.takeIf { it.status == 0 }?.data?.cosTokens?.firstOrNull()
            if (token == null) {
                Logger.i(logTag, "获取腾讯云上传凭证失败")
                callback.onFailure("")
                return@launchInScope
            }
            // The region defaults to ap-shanghai when the token names none.
            val config = CosXmlServiceConfig.Builder().setRegion(token.regionName ?: "ap-shanghai").isHttps(true).builder()
            // A blank server key falls back to a generated one, e.g. /a/log.zip becomes upload/<32
            // hex>_log.zip.
            val cosPath = token.credentials?.cosKey?.takeIf { it.isNotBlank() } ?: CosKeyUtil.create(path)
            val credentials = CosCredentialProvider(
                tmpSecretId = token.credentials?.tmpSecretId.orEmpty(),
                tmpSecretKey = token.credentials?.tmpSecretKey.orEmpty(),
                sessionToken = token.credentials?.sessionToken.orEmpty(),
                token.startTime,
                token.expiredTime
            )
            val service = CosXmlService(AppContextHolder.appContext(), config, credentials)
            TransferManager(service, TransferConfig.Builder().build())
                .upload(token.bucketName.orEmpty(), cosPath, path, null)
                .setCosXmlResultListener(object : CosXmlResultListener {
                    override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                        callback.onSuccess(cosPath)
                    }

                    override fun onFail(request: CosXmlRequest?, e: CosXmlClientException?, e1: CosXmlServiceException?) {
                        Logger.i(logTag, "上传失败, file: $path, client: ${e?.message}, server: ${e1?.errorMessage}")
                        // This is the same empty message as the other failures, so callers can't
                        // tell the cause; only the log line above holds it.
                        callback.onFailure("")
                    }
                })
        }
    }
}
