/*
 * Builds directory paths for each storage type and creates those directories on demand.
 * getStorageFile calls getStoragePath twice: once for the requested folder, and once with an empty
 * folder name for the type's base directory, which it creates first. getStoragePath asks
 * StorageHelper for a base directory chosen by type, then appends the folder name and a separator.
 * StorageHelper and SpHelper are built lazily from the context on first use.
 */
package com.lordaren.rif.service.storage

import android.content.Context
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.log.Logger
import java.io.File

class StorageServiceImpl(context: Context) : BaseService<StorageService>(context), StorageService {

    companion object {
        private const val TAG = "StorageService"
    }

    /**
     * Created on first access; spHelper below hands out this same instance every time.
     */
    private val spManager: SpHelper by lazy {
        SpHelper(context)
    }

    override val spHelper: SpHelper
        get() = spManager

    private val storageHelper: StorageHelper by lazy {
        StorageHelper(context)
    }

    /**
     * The safe call yields null when the platform reports no external cache directory.
     */
    override fun getExternalCacheDir(): String? {
        return context.externalCacheDir?.absolutePath
    }

    /**
     * Returns the folder, creating it (and the type's base directory) if it is missing. Returns
     * null on any exception.
     */
    override fun getStorageFile(@StorageType type: String, folderName: String): File? {
        Logger.info(
            TAG, "[getStorageFile] type:${type}, folderName:${folderName}"
        )
        var file: File? = null
        try {
            file = File(getStoragePath(type, folderName))
            // mkdirs runs only when nothing exists at the path, so an existing file there is
            // returned unchanged.
            if (!file.exists()) {
                // An empty folderName gives the type's base directory, made first.
                val directoryFile = File(getStoragePath(type, ""))
                if (!directoryFile.exists()) {
                    directoryFile.mkdirs()
                }
                file.mkdirs()
            }
        } catch (e: Exception) {
            Logger.error(TAG, "[getStorageFile] error: $e")
            file = null
        }
        return file
    }

    /**
     * Every valid branch ends with a separator, so a file name can be appended directly. For
     * example, folderName "logs" with TYPE_INTERNAL gives the internal base followed by "logs" and
     * the separator. An empty folderName gives the base plus a separator.
     */
    override fun getStoragePath(@StorageType type: String, folderName: String): String {
        Logger.info(TAG, "[getStoragePath] type:${type}, folderName:${folderName}")
        try {
            when (type) {
                StorageType.TYPE_INTERNAL -> {
                    return storageHelper.getInternalFileDir(
                        true,
                        StorageDirectories.root(),
                    ) + folderName + File.separator
                }
                StorageType.TYPE_EXTERNAL -> {
                    return storageHelper.getExternalFilesDir(
                        StorageDirectories.root()
                    ) + folderName + File.separator
                }
                // Media uses mediaRoot() where TYPE_SDCARD below uses root(); both share the same
                // SD card lookup.
                StorageType.TYPE_SDCARD_MEDIA -> {
                    return storageHelper.getSDCardFilePath(
                        StorageDirectories.mediaRoot()
                    ) + folderName + File.separator
                }
                StorageType.TYPE_SDCARD -> {
                    return storageHelper.getSDCardFilePath(
                        StorageDirectories.root()
                    ) + folderName + File.separator
                }
                else -> {
                    // An unknown type returns an empty string, the same result as an exception
                    // thrown by StorageHelper.
                    Logger.error(
                        TAG,
                        "[getStoragePath] invalid type:${type}"
                    )
                    return ""
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "[getStoragePath] error: $e")
            return ""
        }
    }
}
