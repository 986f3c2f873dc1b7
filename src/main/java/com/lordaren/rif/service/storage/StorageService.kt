/*
 * Room-scoped storage contract that exposes a SpHelper and path or File lookups keyed by type and
 * folder name. onExitRoom only defers to the RoomLifecycle default.
 */
package com.lordaren.rif.service.storage

import com.lordaren.rif.service.RoomLifecycle
import java.io.File

interface StorageService: RoomLifecycle {
    val spHelper: SpHelper
    fun getExternalCacheDir(): String?
    fun getStoragePath(type: String, folderName: String): String

    fun getStorageFile(type: String, folderName: String): File?

    override fun onExitRoom() {
        super.onExitRoom()
    }
}
