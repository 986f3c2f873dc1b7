/*
 * Creates a show from caller-supplied CreateArgs and then opens the live room as an activity or a
 * fragment. setCreateArgs must come first, because both launch paths call createRoom. createRoom
 * returns 4 when no args were set and 5 when they fail isParamsValid; otherwise it obtains a room
 * by the args' uuid, starts the show and returns 0. On a nonzero code no UI is opened, and debug
 * builds show an invalid-parameter toast.
 */
package com.lordaren.rif.client.api.createinternal

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.client.R
import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.client.core.room.ui.LiveActivity
import com.lordaren.rif.client.core.room.ui.LiveFragment
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.framework.core.model.CreateArgs
import com.lordaren.rif.service.log.Logger

class CreateShowInternalBuilder : ICreateShowInternal {

    private var createArgs: CreateArgs? = null

    /**
     * Built from createArgs on first read and kept from then on, so the bundle reflects whatever
     * args were set at that moment.
     */
    private val args: Bundle? by lazy { createArgs?.generateBundle() }

    override fun setCreateArgs(args: CreateArgs): ICreateShowInternal {
        createArgs = args
        return this
    }

    override fun startActivity(context: Context): Int {
        val code = createRoom()
        if (code == 0) {
            LiveActivity.start(context, args)
        } else {
            if (AppBuildConfig.DEBUG) {
                Toast.makeText(
                    context,
                    R.string.rif_client_api_create_show_invalid_param,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        return code
    }

    override fun addFragment(activity: FragmentActivity, containerViewId: Int): Int {
        val code = createRoom()
        if (code == 0) {
            // Stores the container id in the same cached bundle that LiveFragment receives.
            args?.putInt("KEY_CONTAINER_VIEW_ID", containerViewId)
            activity.supportFragmentManager.beginTransaction()
                .replace(containerViewId, LiveFragment.newInstance(args))
                .commitAllowingStateLoss()
        } else {
            if (AppBuildConfig.DEBUG) {
                Toast.makeText(
                    activity,
                    R.string.rif_client_api_create_show_invalid_param,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        return code
    }

    private fun createRoom(): Int {
        // Copied into a local val so the null check can smart-cast it; the mutable property itself
        // could not be smart-cast.
        val createArgs = createArgs
        if (createArgs == null) {
            Logger.d(TAG, "[createRoom] createArgs is null!")
            // no create args set
            return 4
        }

        if (!createArgs.isParamsValid()) {
            // create args present but invalid
            return 5
        }

        LiveClientInternal.roomManager.obtainRoom(createArgs.uuid, null, false, 1)
            .createShow(createArgs)

        return 0

    }

    companion object {
        private const val TAG = "CreateShowInternalBuilder"
    }
}
