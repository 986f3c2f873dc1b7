/*
 * Source-only annotation marking Int values as gift panel tab types, listed as companion
 * constants.
 */
package com.lordaren.rif.business.viewmodel.gift.model

@Retention(AnnotationRetention.SOURCE)
annotation class GiftPanelTabType() {
    companion object {
        const val ALL = 99
        const val DEFAULT = 0
        const val SIMPLE = 1
        const val EXCULUSIVE = 2
        const val PROP = 3
    }
}
