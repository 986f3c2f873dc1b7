package com.lordaren.rif.framework.module.upload.core

/**
 * A finished picture upload: the address the server keeps the picture at (empty when the server
 * gave none). [url] is the background's name for the same address.
 */
class UploadResult(val resultUrl: String) {
    val url: String
        get() = resultUrl
}
