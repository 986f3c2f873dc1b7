/*
 * Base for router nodes bound to a live room fragment, giving subclasses lazy access to its
 * activity.
 */
package com.lordaren.rif.business.init.router

import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.service.router.RouterNode

abstract class BizRouterNode(protected val fragment: LiveRoomFragment) : RouterNode() {

    protected val activity: FragmentActivity
        get() = activityDelegate.value


    /**
     * requireActivity throws if the fragment is not attached; lazy keeps the first result, so the
     * first access must come while attached.
     */
    private val activityDelegate = lazy { fragment.requireActivity() }
}
