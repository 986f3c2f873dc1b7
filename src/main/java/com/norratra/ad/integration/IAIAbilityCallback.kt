package com.norratra.ad.integration

import com.norratra.ad.keep.Keep

/**
 * AI任务执行结果回调
 */
@Keep
public interface IAIAbilityCallback<T> {

    /**
     * 执行成功
     *
     * @param result AI操作返回结果
     */
    fun onSuccess(result: T)

    /**
     * 执行失败
     *
     * @param code 错误码
     * @param message 错误信息
     */
    fun onFailed(code: Int, message: String?)
}
