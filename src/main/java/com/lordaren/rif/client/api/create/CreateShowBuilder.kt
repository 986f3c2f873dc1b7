/*
 * Opens the live-creation screen either as its own activity or as a fragment placed in a host
 * container. Both paths run the same gates in order: first the SDK version check, then the
 * permission check. They return the version code or 3 before any UI starts, and 0 once the screen
 * is launched.
 */
package com.lordaren.rif.client.api.create

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.client.core.create.home.view.LiveCreateActivity
import com.lordaren.rif.client.core.create.home.view.LiveCreateFragment
import com.lordaren.rif.framework.core.define.LiveType

class CreateShowBuilder : ICreateShow {
    /**
     * One bundle per builder, shared by both launch paths. addFragment writes the container id
     * into it, so a later startActivity on the same builder also carries that key.
     */
    private val args by lazy { Bundle() }

    override fun startActivity(context: Context): Int {
        val code = LiveClientInternal.checkSdkVersionAvailable()
        if (code != 0) {
            return code
        }
        if (!LiveClientInternal.checkPermissionsAvailable(context)) {
            // required permissions missing
            return 3
        }

        LiveCreateActivity.start(context, args)
        return 0
    }

    override fun addFragment(activity: FragmentActivity, containerViewId: Int): Int {
        val code = LiveClientInternal.checkSdkVersionAvailable()
        if (code != 0) {
            return code
        }
        if (!LiveClientInternal.checkPermissionsAvailable(activity)) {
            // required permissions missing
            return 3
        }

        args.apply {
            putInt("KEY_CONTAINER_VIEW_ID", containerViewId)
        }
        val fragment = LiveCreateFragment.newInstance(args)
        activity.supportFragmentManager.beginTransaction()
            .replace(containerViewId, fragment)
            .commitNowAllowingStateLoss()
        return 0
    }

    override fun enableTypes(types: Array<LiveType>): ICreateShow {
        TODO("Not yet implemented")
    }

    override fun disableTypes(types: Array<LiveType>): ICreateShow {
        TODO("Not yet implemented")
    }
}
