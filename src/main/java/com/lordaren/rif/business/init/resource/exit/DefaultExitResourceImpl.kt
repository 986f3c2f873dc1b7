/*
 * Default ExitResource supplying the arrow and gesture drawables for the audience sliding guide.
 * Both getters return fixed IDs and never read the stored Context.
 */
package com.lordaren.rif.business.init.resource.exit

import android.content.Context
import com.lordaren.rif.business.R
import com.lordaren.rif.framework.core.resource.BaseResourceImpl

open class DefaultExitResourceImpl(val context: Context) :
    BaseResourceImpl<ExitResource>(),
    ExitResource {

    override val audienceSlidingGuideArrowDrawable: Int
        get() = R.drawable.rif_business_exit_audience_guide_arrow_top

    override val audienceSlidingGuideGestureDrawable: Int
        get() = R.drawable.rif_business_exit_audience_guide_gesture
}
