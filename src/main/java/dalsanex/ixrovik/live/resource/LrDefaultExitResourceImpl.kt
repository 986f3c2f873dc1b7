/*
 * Implements ExitResource on BaseResourceImpl and provides the two drawables of the audience
 * sliding guide, a gesture image and an arrow pointing up.
 */
package dalsanex.ixrovik.live.resource

import android.content.Context
import dalsanex.ixrovik.live.R
import com.lordaren.rif.business.init.resource.exit.ExitResource
import com.lordaren.rif.framework.core.resource.BaseResourceImpl

open class LrDefaultExitResourceImpl(val context: Context) :
    BaseResourceImpl<ExitResource>(), ExitResource {

    /**
     * Each getter returns a fixed resource ID on every read, and since the class is open a
     * subclass may override either one.
     */
    override val audienceSlidingGuideGestureDrawable: Int
        get() {
        return R.drawable.lr_rif_exit_audience_guide_gesture
    }

    override val audienceSlidingGuideArrowDrawable: Int
        get() {
        return R.drawable.lr_rif_exit_audience_guide_arrow_top
    }
}
