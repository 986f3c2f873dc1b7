/*
 * Lists the Int codes 0 to 4 allowed where @AnchorLinkDialogStatus is applied: show or dismiss the
 * list, show or dismiss the panel, or dismiss everything.
 */
package com.lordaren.rif.business.viewmodel.link.model

import androidx.annotation.IntDef

/**
 * Only lint checks these values; at runtime they are plain Ints.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    AnchorLinkDialogStatus.STATE_SHOW_LIST,
    AnchorLinkDialogStatus.STATE_DISMISS_LIST,
    AnchorLinkDialogStatus.STATE_SHOW_PANEL,
    AnchorLinkDialogStatus.STATE_DISMISS_PANEL,
    AnchorLinkDialogStatus.STATE_DISMISS_ALL
)
annotation class AnchorLinkDialogStatus {
    companion object {
        const val STATE_SHOW_LIST = 0
        const val STATE_DISMISS_LIST = 1
        const val STATE_SHOW_PANEL = 2
        const val STATE_DISMISS_PANEL = 3
        const val STATE_DISMISS_ALL = 4
    }
}
