package com.lordaren.rif.business.delegate.song.edit.holder

import com.lordaren.rif.business.module.song.data.RifSongInfo

/**
 * One song of the song editor's list with whether it is ticked for removal.
 */
class EditSongItem(val songInfo: RifSongInfo) {
    var isSelected: Boolean = false
}
