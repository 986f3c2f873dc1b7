/*
 * Holds the outcome of one upload: the typed result struct, the file id, a progress value, and the
 * state codes an upload can report.
 */
package com.lordaren.rif.service.upload

import com.qq.taf.jce.JceStruct

class UploadFileResultInfo<R : JceStruct?>(fileType: Int) {
    var result: R? = null

    /**
     * 文件id
     */
    var fileId: String? = null

    /**
     * 上传的进度
     */
    var progress = 0f

    @Retention(AnnotationRetention.SOURCE)
    annotation class UploadState {
        companion object {
            const val NONE = -1
            const val SUCC = 1
            const val FAIL = 2
            const val UPLOADING = 3
        }
    }
}
