/*
 * Resolves per-feature directory paths under app files, cache or external storage. Each path ends
 * in a rif folder followed by the StorageDirectory name. External storage is used only when it is
 * mounted and write permission is granted. Otherwise the code falls back to internal filesDir.
 * Mount state is cached and kept current by a media broadcast receiver that is registered at
 * construction. Write permission is cached once granted. Every public getter goes through
 * addPathEndSeparator, so a null base path yields null and a rejected base path throws
 * WrongPathError.
 */
package com.lordaren.rif.service.storage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import com.lordaren.rif.service.log.Logger
import java.io.File
import java.io.IOException

/**
 * @Description 本地存储工具类
 */
class StorageHelper (val context: Context) {
    /**
     * Only a true result is cached. While it is false, every hasExternalPermission call checks the
     * permission again.
     */
    private var sHasWritePermission = false
    /**
     * Set true after the first registration attempt, even if it failed, so registration is never
     * tried a second time.
     */
    private var sReceiverRegistered = false
    /**
     * Stays STATE_UNKNOWN until the first isExternalMounted call or media broadcast. After that it
     * holds the last value read.
     */
    private var sMountState = StorageMountedType.STATE_UNKNOWN

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.i(TAG, "[mIntentReceiver] onReceive");
            if (intent.action != null) {
                val action = intent.action
                Logger.i(TAG, "[mIntentReceiver] onReceive action=$action")
                // Any of these five media actions triggers a fresh state read. Other actions are
                // only logged.
                if (action == Intent.ACTION_MEDIA_MOUNTED
                    || action == Intent.ACTION_MEDIA_REMOVED
                    || action == Intent.ACTION_MEDIA_BAD_REMOVAL
                    || action == Intent.ACTION_MEDIA_EJECT
                    || action == Intent.ACTION_MEDIA_UNMOUNTED
                ) {
                    updateStorageState()
                }
            }
        }
    }

    /**
     * Registering in init means mount changes are tracked from construction onward, even before
     * any path is requested.
     */
    init {
        registerReceiverIfNeeded()
    }

    /**
     * A null or blank base path is returned unchanged, so callers get null or blank back.
     * Otherwise the base gets a rif folder and the directory name appended. For example, the base
     * /data/app/files with dirName logs becomes /data/app/files/rif/logs/.
     */
    private fun addPathEndSeparator(path: String?, info: StorageDirectory): String? {
        Logger.i(TAG, "[addPathEndSeparator] path=$path")
        if (path.isNullOrBlank()) {
            Logger.e(TAG, "[addPathEndSeparator] path is either null or empty ")
            return path
        }

        var tempPath = path + File.separator + "rif"
        tempPath += File.separator + info.dirName

        // A trailing separator is added only when the dirName does not already end with one. This
        // avoids a doubled separator.
        if (!tempPath.endsWith(File.separator)) {
            tempPath += File.separator
        }

        // Validation runs on the original base path. A WrongPathError thrown here propagates out
        // of every public getter.
        checkPath(path, info)
        Logger.i(TAG, "[addPathEndSeparator] tempPath=$tempPath")
        return tempPath
    }

    /**
     * Throws when the base path already ends in rif. It also throws when ending in the default
     * directory's name does not match whether info is that default directory.
     */
    private fun checkPath(path: String, info: StorageDirectory) {
        if (path.endsWith("rif") || path.endsWith("rif" + File.separator)) {
            throw WrongPathError("get error path1 : $path ")
        }

        val defaultDir = StorageDirectories.default
        if (info == defaultDir) {
            if (!path.endsWith(defaultDir.dirName)) {
                throw WrongPathError("get error path2 : $path ")
            }
        } else if (path.endsWith(defaultDir.dirName)) {
            throw WrongPathError("get error path2 : $path ")
        }
    }

    private fun checkPermissionGranted(context: Context): Boolean {
        Logger.i(TAG, "[checkPermissionGranted]")
        // Below API 23, storage permission is granted at install time, so no runtime check is
        // made.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        Logger.i(TAG, "[checkPermissionGranted] requestPermissions ");
        return false;
    }

    private fun hasExternalPermission(): Boolean {
        Logger.i(TAG, "[hasExternalPermission]");
        if (!sHasWritePermission) {
            sHasWritePermission = checkPermissionGranted(context);
        }

        Logger.i(TAG, "[hasExternalPermission] sHasWritePermission:$sHasWritePermission");
        return sHasWritePermission;
    }

    private fun isExternalMounted(): Boolean {
        Logger.i(TAG, "[isExternalMounted]")
        val currentState = sMountState
        // Once a state is known, the system is not queried again. Only the receiver refreshes the
        // state.
        if (currentState != StorageMountedType.STATE_UNKNOWN) {
            val isMounted = currentState == StorageMountedType.STATE_MOUNTED
            Logger.i(TAG, "[isExternalMounted] STATE_MOUNTED:$isMounted")
            return isMounted;
        }
        val state = retrieveExternalStorageState();
        // This call returns true on both of its paths, so the state read here is always cached.
        if (registerReceiverIfNeeded()) {
            sMountState = state;
            Logger.i(TAG,"[isExternalMounted] registerReceiverIfNeeded:$sMountState")
        }

        val isMounted = state == StorageMountedType.STATE_MOUNTED
        Logger.i(TAG, "[isExternalMounted] STATE_MOUNTED:$isMounted")
        return isMounted
    }

    private fun isExternalWriteable(): Boolean {
        Logger.i(TAG,"[isExternalWriteable]");
        return isExternalMounted() && hasExternalPermission();
    }

    @StorageMountedType
    private fun retrieveExternalStorageState(): Int {
        Logger.i(TAG,"[retrieveExternalStorageState]")
        // If getExternalStorageState throws, the state stays STATE_OTHERS, which counts as not
        // mounted.
        var state = StorageMountedType.STATE_OTHERS;
        try {
            val externalStorageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED == externalStorageState) {
                state = StorageMountedType.STATE_MOUNTED;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY == externalStorageState) {
                state = StorageMountedType.STATE_MOUNTED_READ_ONLY;
            } else {
                state = StorageMountedType.STATE_OTHERS;
            }
        } catch (error: Exception) {
            Logger.e(TAG, "[retrieveExternalStorageState] error: $error");
        }

        Logger.i(TAG,"[retrieveExternalStorageState] state: $state");
        return state;
    }

    /**
     * Returns true whether or not registration succeeded. The return value reports only that an
     * attempt has been made.
     */
    private fun registerReceiverIfNeeded(): Boolean {
        Logger.i(TAG,"[registerReceiverIfNeeded]");
        if (sReceiverRegistered) {
            Logger.i(TAG,"[registerReceiverIfNeeded] receiver  Registered");
            return true;
        }

        val intentFilter = IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file-scheme data URI. A filter with actions but no data scheme
        // would not match them.
        intentFilter.addDataScheme("file");
        try {
            context.applicationContext?.registerReceiver(receiver, intentFilter)
        } catch (error: IllegalArgumentException) {
            Logger.e(TAG,"[registerReceiverIfNeeded] error: $error")
        }

        sReceiverRegistered = true
        return true;
    }

    private fun updateStorageState() {
        // The logged after-state and the stored state come from two separate reads of the storage
        // state.
        Logger.i(TAG,"[onStorageStateChanged] before state:$sMountState,after state:${retrieveExternalStorageState()}");
        sMountState = retrieveExternalStorageState();
    }

    /**
     * When storage is writeable but getExternalFilesDir returns null, cacheDir stays null and the
     * method returns null. When storage is not writeable, internal filesDir is used instead.
     */
    fun getExternalFilesDir(info: StorageDirectory): String? {
        Logger.i(TAG, "[getExternalFilesDir]");
        var cacheDir: String? = null
        if (isExternalWriteable()){
            var externalFilesDir: File? = null
            try {
                externalFilesDir = context.getExternalFilesDir(null)
            } catch(error: IOException) {
                Logger.e(TAG, "[getExternalFilesDir]  error:$error")
            }
            if (externalFilesDir != null) {
                cacheDir = externalFilesDir.absolutePath;
            }
        } else {
            context.filesDir?.let {
                cacheDir = it.absolutePath
            }
        }

        Logger.i(TAG, "[getExternalFilesDir] path:$cacheDir")
        return addPathEndSeparator(cacheDir, info);
    }

    /**
     * A persist value of true selects filesDir, and false selects cacheDir. The system may clear
     * cacheDir when space is low. External storage is never consulted here.
     */
    fun getInternalFileDir(persist: Boolean, info: StorageDirectory): String? {
        Logger.i(TAG, "[getInternalFileDir] persist:$persist ");
        var cacheDir: String? = null

        if (persist) {
            context.filesDir?.let{
                cacheDir = it.absolutePath
            }
        } else {
            context.cacheDir?.let{
                cacheDir = it.absolutePath
            }
        }

        Logger.i(TAG, "[getInternalFileDir] path:$cacheDir")
        return addPathEndSeparator(cacheDir, info)
    }

    fun getSDCardFilePath(info: StorageDirectory): String? {
        Logger.i(TAG,"[getSDCardFilePath]");
        var cacheDir: String? = null

        // When storage is writeable, this uses the root of shared external storage rather than the
        // app-specific directory. Otherwise it falls back to internal filesDir.
        if(isExternalWriteable()) {
            cacheDir = Environment.getExternalStorageDirectory().absolutePath;
        } else {
            context.filesDir?.let {
                cacheDir = it.absolutePath
            }
        }

        Logger.i(TAG, "[getSDCardFilePath] path:$cacheDir")
        return addPathEndSeparator(cacheDir, info);
    }

    companion object {
        private const val TAG: String = "StorageHelper"
    }
}
