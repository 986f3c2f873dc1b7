/*
 * Int constants for placeholder kinds, image 1 and text 2; SOURCE retention keeps the annotation
 * out of bytecode.
 */
package com.lordaren.rif.widget.vap

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class PlaceholderType {

    companion object {
        /*** 图片*/
        const val IMG = 1
        /*** 文本*/
        const val TXT = 2
    }
}
