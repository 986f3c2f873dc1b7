package permissionhelper

import android.app.Activity
import com.lordaren.rif.provider.faceverify.permission.PermissionResultCallback
import permissionmodel.PermissionResult

/** Asks for permissions through the app's permission fragment and answers with one [PermissionResult]. */
class PermissionRequester private constructor() {

    /** Asks [activity] for [permissions]; [callback] gets whether all were granted. [showRationale] is not used. */
    fun request(activity: Activity, callback: (PermissionResult) -> Unit, showRationale: Boolean, vararg permissions: String) {
        com.lordaren.rif.provider.faceverify.permission.PermissionRequester.requestPermissions(activity, arrayOf(*permissions), object : PermissionResultCallback {
            override fun onPermissionResult(
                permissionGranted: MutableList<String>?,
                permissionNeedRequest: MutableList<String>?,
                permissionRefused: MutableList<String>?
            ) {
                callback(PermissionResult(permissionNeedRequest.isNullOrEmpty() && permissionRefused.isNullOrEmpty()))
            }
        })
    }

    /** [request] without a rationale, as the live room's jump asks. */
    fun request(activity: Activity, callback: (PermissionResult) -> Unit, vararg permissions: String) =
        request(activity, callback, false, *permissions)

    companion object {
        private val instance = PermissionRequester()

        @JvmStatic
        fun getInstance(): PermissionRequester = instance
    }
}
