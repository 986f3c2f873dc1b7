/*
 * Resource contract for the two drawables of the audience sliding guide: an arrow and a gesture.
 */
package com.lordaren.rif.business.init.resource.exit

import androidx.annotation.DrawableRes
import com.lordaren.rif.framework.core.resource.Resource

interface ExitResource : Resource {

    @get:DrawableRes
    val audienceSlidingGuideArrowDrawable: Int

    @get:DrawableRes
    val audienceSlidingGuideGestureDrawable: Int
}
