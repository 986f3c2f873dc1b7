/*
 * Lists the Int codes 0 to 4 for a panel link's stages: idle, inviting, invited, connected and an
 * exception state.
 */
package com.lordaren.rif.business.viewmodel.link.model

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    PanelLinkState.IDLE,
    PanelLinkState.INVITING,
    PanelLinkState.INVITED,
    PanelLinkState.CONNECTED,
    PanelLinkState.EXCEPTION
)
annotation class PanelLinkState {
    companion object {
        const val IDLE = 0
        const val INVITING = 1
        const val INVITED = 2
        const val CONNECTED = 3
        const val EXCEPTION = 4
    }
}
