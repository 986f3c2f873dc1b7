/*
 * Resource contract for gift UI: four drawable IDs for the bottom icon, multi-send background and
 * fan, and bubble background, plus high and low number styles.
 */
package com.lordaren.rif.business.init.resource.gift

import androidx.annotation.DrawableRes
import com.lordaren.rif.framework.core.resource.Resource
import com.lordaren.rif.widget.utils.NumResource

interface GiftResource : Resource {

    @get:DrawableRes
    val bottomOperationOuterIcon: Int

    @get:DrawableRes
    val sendMultiViewBg: Int

    @get:DrawableRes
    val sendMultiViewFan: Int

    @get:DrawableRes
    val bubbleAnimBg: Int

    val bubbleAnimNumbersLevelHigh: NumResource

    val bubbleAnimNumbersLevelLow: NumResource
}
