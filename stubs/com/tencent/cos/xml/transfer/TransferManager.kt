// Stand-in for the cloud object storage SDK's transfers: an upload copies the file into the
// service's store (see CosXmlService) on a background thread and tells its listener the result.
package com.tencent.cos.xml.transfer

import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import java.io.File

class TransferManager(private val service: CosXmlService, private val config: TransferConfig) {

    /**
     * uploadId is ignored in this stub, unlike the COS SDK, where it resumes an earlier multipart
     * upload of the same object.
     */
    fun upload(bucket: String, cosPath: String, srcPath: String?, uploadId: String?): COSXMLUploadTask =
        COSXMLUploadTask(service, bucket, cosPath, srcPath)
}

class COSXMLUploadTask internal constructor(
    private val service: CosXmlService,
    private val bucket: String,
    private val cosPath: String,
    private val srcPath: String?,
) {
    @Volatile
    private var cancelled = false

    fun setCosXmlResultListener(listener: CosXmlResultListener) {
        Thread {
            val request = CosXmlRequest(bucket, cosPath)
            val source = srcPath?.let { File(it) }
            if (source == null || !source.isFile) {
                listener.onFail(request, CosXmlClientException("no file at $srcPath"), null)
                return@Thread
            }
            try {
                val target = service.objectFile(bucket, cosPath)
                target.parentFile?.mkdirs()
                source.copyTo(target, overwrite = true)
                if (cancelled) {
                    target.delete()
                    listener.onFail(request, CosXmlClientException("cancelled"), null)
                } else {
                    // accessUrl is a local file URI in this stub, not the object's address at the
                    // storage service as in the COS SDK.
                    listener.onSuccess(request, CosXmlResult(target.toURI().toString()))
                }
            } catch (e: Exception) {
                listener.onFail(request, CosXmlClientException(e.message), null)
            }
        }.start()
    }

    fun cancel() {
        cancelled = true
    }
}
