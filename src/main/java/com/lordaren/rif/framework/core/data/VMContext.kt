package com.lordaren.rif.framework.core.data

import com.lordaren.rif.framework.core.model.FinishArgs

/**
 * ViewModel中提供的方法
 */
interface VMContext : DataContext {

    /**
     * 退出或异常退出
     */
    fun finishUI(args: FinishArgs?)

    /**
     * 异常抛出
     */
    fun throwError(t: Throwable)
}
