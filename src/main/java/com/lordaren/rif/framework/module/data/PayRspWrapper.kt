/*
 * Holds optional decoded pay extension data; null when none was sent.
 */
package com.lordaren.rif.framework.module.data

import com.qq.taf.jce.JceStruct

data class PayRspWrapper<T : JceStruct>(
        val data: T?
)
