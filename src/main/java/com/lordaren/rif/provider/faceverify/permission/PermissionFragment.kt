/*
 * Headless fragment that requests a set of runtime permissions as soon as it is attached. It sorts
 * the results into granted, still requestable and refused lists, passes them to the callback, and
 * then removes itself. setPermissions and setPermissionCallback must be called before attaching,
 * because onAttach starts the request only when the array is non-empty.
 */
package com.lordaren.rif.provider.faceverify.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment

class PermissionFragment : ReportAndroidXFragment() {

    private var permissions:Array<String> = arrayOf()
    private var permissionCallback: PermissionResultCallback? = null

    fun setPermissionCallback(callback: PermissionResultCallback?) {
        permissionCallback = callback
    }

    fun setPermissions(permissions: Array<String>) {
        this.permissions = permissions
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (permissions.isNotEmpty()) {
            // 10001 is the request code matched in onRequestPermissionsResult; results carrying
            // any other code are ignored.
            requestPermissions(permissions, 10001)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10001) {
            // Results arriving once the activity is finishing or destroyed are dropped, so no
            // callback is made and the fragment stays attached.
            activity?.takeIf {
                !it.isFinishing && !it.isDestroyed
            }?.let {
                val curPermissionGranted: MutableList<String> = ArrayList()
                val curPermissionNeedRequest: MutableList<String> = ArrayList()
                val curPermissionRefused: MutableList<String> = ArrayList()
                for (i in permissions.indices) {
                    val permission = permissions[i]
                    when {
                        grantResults[i] == PackageManager.PERMISSION_GRANTED -> {
                            curPermissionGranted.add(permission)
                        }
                        // A denied permission with no rationale to show is counted as refused; a
                        // denied one whose rationale should be shown counts as still requestable.
                        !ActivityCompat.shouldShowRequestPermissionRationale(it, permission) -> {
                            curPermissionRefused.add(permission)
                        }
                        else -> {
                            curPermissionNeedRequest.add(permission)
                        }
                    }
                }
                permissionCallback?.onPermissionResult(
                    curPermissionGranted,
                    curPermissionNeedRequest,
                    curPermissionRefused
                )
                removeSelf()
            }
        }
    }

    /**
     * Uses the fragment manager the fragment belongs to; if it is null, the fragment is left in
     * place.
     */
    private fun removeSelf() {
        fragmentManager?.let {
            val fragmentTransaction = it.beginTransaction()
            fragmentTransaction.remove(this).commit()
        }
    }

}
