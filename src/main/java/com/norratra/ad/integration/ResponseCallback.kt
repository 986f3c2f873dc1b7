package com.norratra.ad.integration

import com.norratra.ad.base.annotation.KeepSignature
import com.norratra.ad.keep.Keep

/**
 * Unlike onResponse, onError may receive null data, so implementations must null-check it there.
 */
@Keep
@KeepSignature
public interface ResponseCallback {

    /**
     * 请求结果回调
     *
     * @param code 请求结果码
     * @param tip 请求结果信息
     * @param data 请求结果二进制数据
     */
    fun onResponse(code: Int, tip: String, data: ByteArray)

    /**
     * 请求过程异常回调
     *
     * @param code 请求异常编码
     * @param tip 请求异常解释
     * @param data 返回数据，可空
     */
    fun onError(code: Int, tip: String, data: ByteArray?)
}
