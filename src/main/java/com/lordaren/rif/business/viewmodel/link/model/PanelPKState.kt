/*
 * Lists the Int codes 0 to 4 for a panel PK's stages: idle, start, connected, end and punish.
 */
package com.lordaren.rif.business.viewmodel.link.model

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    PanelPKState.IDLE,
    PanelPKState.START,
    PanelPKState.CONNECTED,
    PanelPKState.END,
    PanelPKState.PUNISH
)
annotation class PanelPKState {
    companion object {
        const val IDLE = 0
        const val START = 1
        const val CONNECTED = 2
        const val END = 3
        const val PUNISH = 4
    }
}
