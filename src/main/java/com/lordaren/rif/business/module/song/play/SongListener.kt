/*
 * Song events: one callback carries a song list, and the other signals a list change without data.
 */
package com.lordaren.rif.business.module.song.play

import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.framework.module.ModuleListener

interface SongListener : ModuleListener {

    fun onSongStateChange(songList:  ArrayList<RifSongInfo>)

    fun onSongListChange()

}
