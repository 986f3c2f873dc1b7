/*
 * Default song control resources: two getters that each return a fixed resource id, one color and
 * one drawable.
 */
package com.lordaren.rif.business.init.resource.song

import android.content.Context
import com.lordaren.rif.business.R
import com.lordaren.rif.framework.core.resource.BaseResourceImpl

open class DefaultSongResourceImpl(val context: Context) : BaseResourceImpl<SongResource>(), SongResource {

    /**
     * Returns the color resource id, not a resolved color int; callers must resolve it through a
     * Context.
     */
    override fun getSwitchButtonEnableColor(): Int {
        return R.color.rif_business_song_control_switch_button_selected
    }

    override fun getVolumeGradientBg(): Int {
        return R.drawable.rif_business_song_control_volume_progress_bg
    }
}
