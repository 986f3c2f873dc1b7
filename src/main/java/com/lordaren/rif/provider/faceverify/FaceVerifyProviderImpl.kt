/*
 * Runs face verification in a fixed order. It first initializes the HuiYan SDK, then asks for the
 * camera permission (plus storage write before Android Q) through PermissionRequester. Only when
 * all of these are granted does it read the license from FaceVerifyConfig and start
 * authentication. The token reaches the SDK through FaceIdTokenProvider, and results come back via
 * FaceVerifyAuthListener. A permission shortfall is reported as STATE_ON_FAIL with a localized
 * message. Call release to free the SDK after use.
 */
package com.lordaren.rif.provider.faceverify

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import com.tencent.could.huiyansdk.api.HuiYanAuth
import com.tencent.could.huiyansdk.entity.AuthConfig
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.faceverify.FaceVerifyConfig
import com.lordaren.rif.provider.BaseProvider
import com.lordaren.rif.provider.R
import com.lordaren.rif.provider.faceverify.FaceVerifyStateType.Companion.STATE_ON_FAIL
import com.lordaren.rif.provider.faceverify.permission.PermissionRequester
import com.lordaren.rif.provider.faceverify.permission.PermissionResultCallback
import com.lordaren.rif.service.log.Logger

internal class FaceVerifyProviderImpl(context: Context) : BaseProvider<FaceVerifyProvider>(context), FaceVerifyProvider {
    companion object {
        private const val KEY_PARAMS_SUCCESS_CODE = 0
        private const val TAG = "FaceVerifyProvider"
    }

    /**
     * Storage write is only requested below Android Q (API 29); from Q on, only the camera is
     * needed.
     */
    private val permissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    } else {
        arrayOf(Manifest.permission.CAMERA)
    }

    override fun release() {
        Logger.info(TAG, "release")
        HuiYanAuth.release()
    }

    override fun startFaceVerify(activity: Activity, faceIdToken: String, callback: FaceVerifyCallback) {
        Logger.info(TAG, "startFaceVerify")
        HuiYanAuth.init(context)
        PermissionRequester.requestPermissions(activity, permissions, object:
            PermissionResultCallback {
            override fun onPermissionResult(
                permissionGranted: MutableList<String>?,
                permissionNeedRequest: MutableList<String>?,
                permissionRefused: MutableList<String>?
            ) {
                // A null granted list counts as failure. Partial grants also fall through to the
                // denial report, because every entry of permissions must be present.
                permissionGranted?.let { left ->
                    if (left.containsAll(permissions.toList())) {
                        val config = ConfigManager.getRequiredConfig(FaceVerifyConfig::class.java)
                        startAuth(config.license, faceIdToken, callback)
                        return
                    }
                }
                Logger.debug(TAG, "startFaceVerify fail:permission is denied")
                callback.onFail(
                    STATE_ON_FAIL,
                    activity.getString(R.string.rif_provider_face_verify_permission_denied),
                    null
                )
            }
        })
    }

    private fun startAuth(license: String, faceIdToken: String, callback: FaceVerifyCallback) {
        Logger.info(TAG, "start")
        // The token source is registered before authentication starts, so it is already in place
        // when the run begins.
        HuiYanAuth.setFaceIdTokenCreateFunction(FaceIdTokenProvider(faceIdToken))
        HuiYanAuth.startHuiYanAuth(AuthConfig().apply { authLicense = license }, FaceVerifyAuthListener(callback))
    }
}
