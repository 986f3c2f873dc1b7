/*
 * Integer priority codes for animation models, one per business type, with system highest at 99.
 */
package com.lordaren.rif.business.viewmodel.anim.model

@Retention(AnnotationRetention.SOURCE)
annotation class AnimBizPriority {
    companion object {
        const val SYSTEM = 99
        const val SEND_GIFT = 1
        const val ENTER_ROOM = 2
        const val OPEN_NOBLE = 3
        const val BLIND_BOX = 4
    }
}
