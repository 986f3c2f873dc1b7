/*
 * Defines the medal action type codes 0 to 5, where 0 means unknown.
 */
package com.lordaren.rif.business.viewmodel.privilege.model

import androidx.annotation.IntDef

/**
 * IntDef lets lint flag any Int marked with this annotation that takes a value outside these six
 * constants; this is a build-time check only, since the retention is source.
 */
@IntDef(
    value = [
        MedalActionType.ActionTypeUnknown,
        MedalActionType.ActionTypeURL,
        MedalActionType.ActionTypeUserCard,
        MedalActionType.ActionTypeGiftPanel,
        MedalActionType.ActionTypeText,
        MedalActionType.ActionFans
    ]
)
@Retention(AnnotationRetention.SOURCE)
annotation class MedalActionType {
    companion object {
        const val ActionTypeUnknown = 0
        const val ActionTypeURL = 1
        const val ActionTypeUserCard = 2
        const val ActionTypeGiftPanel = 3
        const val ActionTypeText = 4
        const val ActionFans = 5
    }
}
