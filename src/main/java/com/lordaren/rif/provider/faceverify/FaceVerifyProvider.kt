/*
 * Contract for running a token-based face verification from an activity, reporting through a
 * callback, and freeing the SDK afterwards.
 */
package com.lordaren.rif.provider.faceverify

import android.app.Activity
import com.lordaren.rif.provider.BaseProvider2

interface FaceVerifyProvider : BaseProvider2 {

    fun startFaceVerify(activity: Activity, faceIdToken: String, callback: FaceVerifyCallback)
    fun release()

}
