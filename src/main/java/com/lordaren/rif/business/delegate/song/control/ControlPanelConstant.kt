/*
 * Enums for the control panel's switch kinds and its two participant roles.
 */
package com.lordaren.rif.business.delegate.song.control

object ControlPanelConstant {
    enum class SwitchType {
        SongMonitor,
        Accompaniment,
        Lyric,
        SoundCalibrators
    }

    enum class Role {
        Anchor,
        Guest
    }
}
