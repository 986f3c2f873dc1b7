/*
 * Keeps downloaded player skin packages under the app's files directory, one folder per skin id
 * holding a file named skin. What exists on disk is the whole state: getSkin, getSkinIds and
 * getUpdateTime only read it, downloadSkin writes it, and deleteSkin or clearAll remove it.
 */
package dalsanex.ixrovik.listen.mediaplayer.skin

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.commonlib.down.DownloadCallback
import dalsanex.ixrovik.commonlib.down.DownloadManager
import dalsanex.ixrovik.commonlib.down.DownloadRequest
import dalsanex.ixrovik.listen.mediaplayer.model.PlayerSkinCache
import dalsanex.ixrovik.listen.mediaplayer.model.PlayerSkinInfo
import java.io.File
import java.io.IOException

/** The player skins kept on the device: each skin's package in files/player_skin/<id>/skin. */
object PlayerSkinStore {

    private fun baseDir(): File = File(AppContextHolder.getContext().filesDir, "player_skin")

    private fun skinFile(skinId: Long): File = File(File(baseDir(), skinId.toString()), "skin")

    /**
     * A missing or empty file counts as not kept; the cache's update time is the file's
     * modification time.
     */
    fun getSkin(skinId: Long): PlayerSkinCache? =
        skinFile(skinId).takeIf { it.isFile && it.length() > 0 }?.let { PlayerSkinCache(skinId, it.absolutePath, it.lastModified()) }

    /** Fetches [info]'s package as skin [skinId]; throws when it can't be had. */
    fun downloadSkin(info: PlayerSkinInfo, skinId: Long) {
        val url = info.url?.takeIf { it.isNotBlank() } ?: throw IOException("skin $skinId has no package")
        // Set by onFail and thrown once download returns, so a failed fetch reaches the caller as
        // that exception.
        var failure: Exception? = null
        val target = skinFile(skinId)
        DownloadManager(object : DownloadCallback {
            override fun onLength(length: Long?) {}
            override fun onProgress(progress: Long) {}
            override fun onSuccess(file: File?) {}
            override fun onFail(exception: Exception) { failure = exception }
            override fun isCancel(): Boolean = false
        }).download(DownloadRequest(url, target.parent!!, target.name, true))
        failure?.let { throw it }
    }

    /**
     * Folder names that are not numbers are skipped; a missing base folder gives an empty list.
     */
    fun getSkinIds(): List<Long> = baseDir().list()?.mapNotNull { it.toLongOrNull() } ?: emptyList()

    /** When skin [skinId] was fetched, 0 when it is not kept. */
    fun getUpdateTime(skinId: Long): Long = skinFile(skinId).lastModified()

    fun deleteSkin(skinId: Long) {
        // Removes the skin's whole id folder, not only its package file.
        File(baseDir(), skinId.toString()).deleteRecursively()
    }

    fun clearAll() {
        baseDir().deleteRecursively()
    }
}
