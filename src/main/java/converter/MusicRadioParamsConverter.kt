/*
 * Builds playback parameters from a music radio model; a missing cover or name becomes an empty
 * string.
 */
package converter

import dalsanex.ixrovik.listen.musicradio.model.MusicRadioInfoModel
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioPlayHelper

/** Turns a music radio into the parameters its playback starts with. */
object MusicRadioParamsConverter {

    @JvmStatic
    fun toPlayParams(radioInfo: MusicRadioInfoModel): MusicRadioPlayHelper.PlayParams =
        MusicRadioPlayHelper.PlayParams(radioInfo.radioId, radioInfo.cover ?: "", radioInfo.radioName ?: "").apply {
            setNewMusicRadio(radioInfo.isNewMusicRadio)
            setDelayOpen(radioInfo.delayOpen)
            // Parent type id and name are set only when present; otherwise PlayParams keeps its
            // own values.
            radioInfo.parentTypeId?.let { setTypeId(it) }
            radioInfo.parentTypeName?.let { setTypeName(it) }
        }
}
