/*
 * Source-retained int constants that mark whether a pendant came from the server or the client.
 */
package com.lordaren.rif.business.module.pendant.model

/**
 * 区分是何来源
 */
@Retention(AnnotationRetention.SOURCE)
annotation class NativePendantSourceType {
    companion object {
        const val SERVER = 0
        const val CLIENT = 1
    }
}
