// Stand-in for the cloud object storage SDK's service settings: the bucket's region and the scheme.
package com.tencent.cos.xml

class CosXmlServiceConfig private constructor(val region: String, val https: Boolean) {
    class Builder {
        private var region = ""
        private var https = true
        fun setRegion(region: String) = apply { this.region = region }
        fun isHttps(https: Boolean) = apply { this.https = https }
        fun builder(): CosXmlServiceConfig = CosXmlServiceConfig(region, https)
    }
}
