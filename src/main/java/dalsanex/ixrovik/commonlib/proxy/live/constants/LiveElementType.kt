/*
 * Holds only a Type annotation retained in source, which leaves no trace in compiled code.
 */
package dalsanex.ixrovik.commonlib.proxy.live.constants

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 直播埋点类型
 */
object LiveElementType {

    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}
