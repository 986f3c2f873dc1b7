// Stand-in for Kuikly's codec module (the maker's Kuikly core is not served): URL encoding of
// strings, done on the page's side.
package com.tencent.kuikly.core.module

import java.net.URLDecoder
import java.net.URLEncoder

class CodecModule : Module() {
    override fun moduleName() = MODULE_NAME

    fun urlEncode(content: String): String = URLEncoder.encode(content, "UTF-8")

    fun urlDecode(content: String): String = URLDecoder.decode(content, "UTF-8")

    companion object {
        const val MODULE_NAME = "KRCodecModule"
    }
}
