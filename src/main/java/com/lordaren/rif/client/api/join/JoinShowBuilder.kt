/*
 * Builds and launches the join flow for a live room. setJoinArgs stores the arguments, and then
 * execute, addFragment or startActivity run the same checks and the join. execute checks the SDK
 * version, then permissions; joinRoom then validates the arguments, resolves the room uuid and
 * asks the room manager to join, returning 0 on success or a non-zero code. addFragment and
 * startActivity show UI only after execute returns 0, using a bundle built lazily from the stored
 * arguments, so setJoinArgs must be called first.
 */
package com.lordaren.rif.client.api.join

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.client.R
import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.client.core.room.ui.LiveActivity
import com.lordaren.rif.client.core.room.ui.LiveFragment
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.framework.core.model.JoinArgs
import com.lordaren.rif.service.log.Logger

/***
 * 构建进房UI
 * @property joinArgs JoinArgs?
 * @property args Bundle?
 */
class JoinShowBuilder : IJoinShow {
    /**
     * Null until setJoinArgs is called; joinRoom returns 4 while it stays null.
     */
    private var joinArgs: JoinArgs? = null

    /**
     * Built once, on the first read, which follows a successful execute, so it is built from the
     * arguments after joinRoom has written the resolved uuid back; a later setJoinArgs does not
     * rebuild it.
     */
    private val args: Bundle? by lazy {
        joinArgs?.generateBundle()
    }

    /**
     * Lookup order: an existing room by showId, then by roomId, then the caller's uuid.
     */
    private fun getUuid(joinArguments: JoinArgs): String {
        val client = LiveClientInternal
        return client.roomManager.findRoomByShowId(joinArguments.showId)?.uuid()
            ?: client.roomManager.findRoomByRoomId(joinArguments.roomId)?.uuid()
            ?: joinArguments.uuid
    }

    private fun joinRoom(): Int {
        val joinArguments = joinArgs
        return if (joinArguments != null) {
            // Invalid arguments give code 5 before any room lookup, so nothing is joined.
            if (!joinArguments.isParamsValid()) {
                5
            } else {
                val uuid = getUuid(joinArguments)
                // joinArgs is the same object as joinArguments, so the resolved uuid is written
                // back into the stored arguments before args is first built.
                joinArgs?.uuid = uuid
                LiveClientInternal.roomManager.obtainRoom(uuid, null, false, 1)
                    .joinShow(joinArguments)
                0
            }
        } else {
            Logger.d(TAG, "[joinRoom] createArgs is null!")
            4
        }
    }

    /***
     * 设置进房参数
     * @param args JoinArgs
     * @return IJoinShow
     */
    override fun setJoinArgs(args: JoinArgs): IJoinShow {
        this.joinArgs = args
        return this
    }

    override fun enableFeatures(features: Array<Int>): IJoinShow {
        TODO("Not yet implemented")
    }

    override fun disableFeatures(features: Array<Int>): IJoinShow {
        TODO("Not yet implemented")
    }

    /**
     * 以Fragment方式加入直播间
     */
    override fun addFragment(activity: FragmentActivity, containerViewId: Int): Int {
        // Runs every check and the join first; the fragment is added only when the result is 0.
        val code = execute(activity)
        if (code == 0) {
            // apply puts the container id into the cached args bundle itself, so the key stays in
            // it for any later read.
            val bundle = args?.apply {
                putInt("KEY_CONTAINER_VIEW_ID", containerViewId)
            }
            val fragment = LiveFragment.newInstance(bundle)

            // commitNowAllowingStateLoss runs the replace at once and does not throw if the
            // activity state has already been saved.
            activity.supportFragmentManager.beginTransaction()
                .replace(containerViewId, fragment)
                .commitNowAllowingStateLoss()
        } else if (AppBuildConfig.DEBUG) {
            // Failures are surfaced as a toast only in debug builds; the caller gets the code
            // either way.
            Toast.makeText(
                activity,
                R.string.rif_client_api_join_show_invalid_param,
                Toast.LENGTH_SHORT
            )
                .show()
        }
        return code
    }

    /**
     * 以Activity方式加入直播间
     */
    override fun startActivity(context: Context): Int {
        val code = execute(context)
        // A 0 result means joinArgs was set and valid, so args here is built from real arguments
        // and is not null.
        if (code == 0) {
            LiveActivity.start(context, args)
        } else if (AppBuildConfig.DEBUG) {
            Toast.makeText(
                context,
                R.string.rif_client_api_join_show_invalid_param,
                Toast.LENGTH_SHORT
            )
                .show()
        }
        return code
    }

    /***
     * 加入直播间
     * @param context Context
     * @return Int
     */
    override fun execute(context: Context): Int {
        val client = LiveClientInternal
        // A non-zero version result is returned unchanged and takes precedence over the permission
        // code 3 and the argument codes 4 and 5.
        val checkVersionResult = client.checkSdkVersionAvailable()
        if (checkVersionResult != 0) {
            return checkVersionResult
        }
        return if (client.checkPermissionsAvailable(context)) {
            joinRoom()
        } else {
            3
        }
    }

    companion object {
        private const val TAG = "JoinShowBuilder"
    }
}
