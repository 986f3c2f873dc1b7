/*
 * Overrides two DefaultSongResourceImpl values for the song control: the gradient background of
 * the volume progress and the color of the switch button when enabled.
 */
package dalsanex.ixrovik.live.resource

import android.content.Context
import dalsanex.ixrovik.live.R
import com.lordaren.rif.business.init.resource.song.DefaultSongResourceImpl

class LrSongResourceImpl(context: Context) : DefaultSongResourceImpl(context) {

    override fun getVolumeGradientBg(): Int {
        return R.drawable.lr_rif_business_song_control_volume_progress_bg
    }

    override fun getSwitchButtonEnableColor(): Int {
        // This returns a color resource ID rather than a resolved ARGB value, so callers must
        // resolve it through resources.
        return R.color.lr_rif_business_song_control_switch_button_selected
    }

}
