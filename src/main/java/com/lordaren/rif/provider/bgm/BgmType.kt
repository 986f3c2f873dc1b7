/*
 * Source-only marker limiting an Int to the two queue selectors below.
 */
package com.lordaren.rif.provider.bgm

@Retention(AnnotationRetention.SOURCE)
annotation class BgmType {
    companion object {
        const val TYPE_PLAY = 0  // play queue
        const val TYPE_SEND = 1  // send queue
    }
}
