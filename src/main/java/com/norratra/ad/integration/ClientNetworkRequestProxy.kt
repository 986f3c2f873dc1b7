package com.norratra.ad.integration

import com.norratra.ad.base.annotation.KeepSignature
import com.norratra.ad.keep.Keep

/**
 * Returns nothing; the outcome reaches the caller only through the callback.
 */
@Keep
@KeepSignature
public interface ClientNetworkRequestProxy {
    /**
     * 发起请求
     *
     * @param url 请求地址
     * @param data 待请求数据
     * @param callback 请求结果回调
     */
    fun request(url: String, data: ByteArray, callback: ResponseCallback)
}
