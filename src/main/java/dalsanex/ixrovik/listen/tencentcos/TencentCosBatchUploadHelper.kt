/*
 * Uploads a batch of local files to Tencent COS and reports their object keys through a callback.
 * An empty list fails at once, and a single path goes to TencentCosSingleUploadHelper. Otherwise a
 * coroutine fetches one upload token per file from the server, then uploads the files one after
 * another, pairing each path with the token at the same index. uploadSingleFile turns the SDK's
 * listener-based transfer into a suspend call through UploadResultListener, so the first failed
 * file ends the whole batch.
 */
package dalsanex.ixrovik.listen.tencentcos

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.globalScope
import dalsanex.ixrovik.baseutil.utils.launchInScope
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.tencentcos.model.CosResponseData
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
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

/**
 * bizType goes both to the token request and to the single-file helper.
 */
class TencentCosBatchUploadHelper(val bizType: Int) {

    private val logTag = "TencentCosBatchUploadHelper"

    /**
     * Every failure path calls onFailure with an empty string; success passes the keys joined by
     * commas in input order.
     */
    fun uploadFiles(filePaths: List<String?>, callback: UploadCallback) {
        if (filePaths.isEmpty()) {
            Logger.i(logTag, "文件路径为空")
            callback.onFailure("")
            return
        }
        if (filePaths.size == 1) {
            val singleUploadHelper = TencentCosSingleUploadHelper(bizType)
            singleUploadHelper.upload(filePaths.first(), callback)
            return
        }
        globalScope().launchInScope {
            val size = filePaths.size
            // Asks for exactly as many tokens as there are files, so three paths request three
            // tokens.
            val cosResponse = ServerInterfaceManager.getCosUploadTokens(bizType, size)
            if (cosResponse == null || cosResponse.status != 0) {
                Logger.i(logTag, "获取腾讯云上传凭证失败: $cosResponse")
                callback.onFailure("")
                return@launchInScope
            }
            val cosTokens = cosResponse.data?.cosTokens
            // A count mismatch is rejected because tokens are matched to files by index, and a
            // short list would fail at the lookup.
            if (cosTokens == null || cosTokens.size != size) {
                Logger.i(
                    logTag,
                    "获取腾讯云上传凭证失败, 返回的凭证数量(${cosTokens?.size}) 和文件数量(${size})不一致"
                )
                callback.onFailure("")
                return@launchInScope
            }
            // Each batch keeps its own list, so keys from another call on this helper never mix in.
            val uploadedUrls = mutableListOf<String>()
            var errorMsg: String? = null
            var errorPath: String? = null
            // The inner catch records the failing path and message before rethrowing, so the outer
            // catch can log them and stop the loop; files uploaded before the failure are left in
            // place.
            try {
                filePaths.forEachIndexed { index, path ->
                    try {
                        // Suspends until the listener resumes it, so each upload finishes before
                        // the next starts.
                        val url = uploadSingleFile(path, cosTokens[index])
                        uploadedUrls.add(url)
                    } catch (ex: RuntimeException) {
                        errorPath = path
                        errorMsg = ex.message
                        throw ex
                    }
                }
            } catch (ignored: RuntimeException) {
                Logger.i(logTag, "上传失败, file: $errorPath, error: $errorMsg")
                callback.onFailure("")
                return@launchInScope
            }
            if (uploadedUrls.isNotEmpty()) {
                callback.onSuccess(uploadedUrls.joinToString(","))
            } else {
                callback.onFailure("")
            }
        }
    }

    /**
     * Builds a fresh service and transfer manager for each file from that file's token, using
     * ap-shanghai when the token has no region. The returned value is the object key, not a full
     * URL.
     */
    private suspend fun uploadSingleFile(path: String?, data: CosResponseData?): String =
        suspendCancellableCoroutine { c ->
            val head =
                CosXmlServiceConfig.Builder().setRegion(data?.regionName ?: "ap-shanghai").isHttps(true).builder()
            val bucket = data?.bucketName.orEmpty()
            // Falls back to a key derived from the file path when the token carries none
            val cosPath = data?.credentials?.cosKey?.takeIf { it.isNotBlank() }
                ?: CosKeyUtil.create(path.orEmpty())
            val ctx = AppContextHolder.appContext()
            val credentialProvider = CosCredentialProvider(
                tmpSecretId = data?.credentials?.tmpSecretId.orEmpty(),
                tmpSecretKey = data?.credentials?.tmpSecretKey.orEmpty(),
                sessionToken = data?.credentials?.sessionToken.orEmpty(),
                data?.startTime ?: 0L,
                data?.expiredTime ?: 0L
            )
            val cosXmlService = CosXmlService(ctx, head, credentialProvider)
            val config = TransferConfig.Builder().build()
            val transferManager = TransferManager(cosXmlService, config)
            val uploadTask = transferManager.upload(bucket, cosPath, path, null)
            uploadTask.setCosXmlResultListener(
                UploadResultListener(
                    continuation = c,
                    cosKey = cosPath
                )
            )
            // Cancelling the coroutine also cancels the SDK task, so the transfer does not keep
            // running after the caller is gone.
            c.invokeOnCancellation { uploadTask.cancel() }
        }

    /**
     * Resumes the suspended uploadSingleFile call with either the key or an exception.
     */
    private class UploadResultListener(
        private val continuation: CancellableContinuation<String>,
        private val cosKey: String
    ) : CosXmlResultListener {

        override fun onFail(request: CosXmlRequest?, e: CosXmlClientException?, e1: CosXmlServiceException?) {
            // Joins client and server error text into one message; either part prints as null when
            // that exception is absent.
            continuation.resumeWithException(RuntimeException("client: ${e?.message}, server: ${e1?.errorMessage}"))
        }

        override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
            // Resumes with the key chosen before the upload, not a value taken from the result;
            // the empty onCancellation lambda means nothing is released if the coroutine was
            // already cancelled.
            continuation.resume(cosKey, onCancellation = {})
        }
    }
}
