package com.lordaren.rif.client.core.create.helper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import io.reactivex.Single

/**
 * The system permissions an audio show needs before it is created: the microphone.
 */
class CreateLivePermissionHelper {

    fun requestSystemPermissions(context: Context): Single<Boolean> = Single.fromCallable {
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }
}
