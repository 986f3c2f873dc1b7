/*
 * Source-retained annotation holding integer codes for web and native adverts.
 */
package com.lordaren.rif.business.module.advert.model

@Retention(AnnotationRetention.SOURCE)
internal annotation class AdvertType {
    companion object {
        const val WEB = 1 // 网页广告
        const val NATIVE = 2 // 原生广告
    }
}
