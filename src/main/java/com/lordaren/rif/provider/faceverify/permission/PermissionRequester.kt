package com.lordaren.rif.provider.faceverify.permission

import android.app.Activity
import androidx.fragment.app.FragmentActivity

/**
 * Asks for permissions from an activity through a PermissionFragment, which answers the callback
 * and removes itself. An activity that can hold no fragment gets every permission refused.
 */
object PermissionRequester {

    private const val TAG = "rif_permission_fragment"

    fun requestPermissions(activity: Activity, permissions: Array<String>, callback: PermissionResultCallback) {
        if (activity !is FragmentActivity || activity.isFinishing) {
            callback.onPermissionResult(ArrayList(), ArrayList(), permissions.toMutableList())
            return
        }
        val fragment = PermissionFragment().apply {
            setPermissions(permissions)
            setPermissionCallback(callback)
        }
        activity.supportFragmentManager.beginTransaction()
            .add(fragment, TAG)
            .commitAllowingStateLoss()
    }
}
