/*
 * Plain Int codes for the kind of file an upload carries, kept in source only.
 */
package com.lordaren.rif.service.upload

@Retention(AnnotationRetention.SOURCE)
annotation class UploadFileType {
    companion object {
        const val PIC = 0
        const val VIDEO = 1
        const val AUDIO = 2
        const val COMMON_FILE = 3
    }
}
