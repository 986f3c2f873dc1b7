/*
 * Contract for the song control's volume background and switch button color resources.
 */
package com.lordaren.rif.business.init.resource.song

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.lordaren.rif.framework.core.resource.Resource2

interface SongResource : Resource2 {

    @DrawableRes
    fun getVolumeGradientBg(): Int

    @ColorRes
    fun getSwitchButtonEnableColor(): Int
}
