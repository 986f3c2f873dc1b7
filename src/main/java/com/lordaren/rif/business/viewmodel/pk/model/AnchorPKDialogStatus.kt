/*
 * Defines integer codes for showing or dismissing the PK list, showing or dismissing the PK panel,
 * or dismissing everything at once.
 */
package com.lordaren.rif.business.viewmodel.pk.model

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class AnchorPKDialogStatus {
    companion object {
        const val STATE_SHOW_LIST = 0
        const val STATE_DISMISS_LIST = 1
        const val STATE_SHOW_PANEL = 2
        const val STATE_DISMISS_PANEL = 3
        const val STATE_DISMISS_ALL = 4
    }
}
