// Stand-in for the ad SDK's landing-page opener that the app may register.
package com.norratra.ad.operation.external.proxy

interface IWebPageProxy {
    fun openAdWebUrl(url: String): Boolean
}
