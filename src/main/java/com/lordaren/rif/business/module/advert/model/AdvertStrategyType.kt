/*
 * Source-retained annotation whose companion holds integer codes for advert strategy kinds.
 */
package com.lordaren.rif.business.module.advert.model

@Retention(AnnotationRetention.SOURCE)
internal annotation class AdvertStrategyType {
    companion object {
        const val ADVERT = 1 // 运营广告的策略类型
        const val CONVENIENT_GIFT = 2 // 便捷礼物展示的策略类型
    }
}
