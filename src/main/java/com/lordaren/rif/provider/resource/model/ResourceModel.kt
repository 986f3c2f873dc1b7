/*
 * Holds one static resource's id, type, zip URL, MD5 and local path, built from a server
 * StaticResourceVO or a stored ResourceEntity. download has DownloadService save the zip under the
 * external storage folder picked by the provider's type mapper. extractToFileOrFolder then checks
 * the MD5, unzips into that folder and deletes the zip. Every callback in pathCallbacks hears the
 * result, including ones added through observeDownload.
 */
package com.lordaren.rif.provider.resource.model

import android.util.SparseArray
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ZipUtils
import com.lordaren.rif.provider.ProviderManager
import com.lordaren.rif.provider.resource.ResResultCode
import com.lordaren.rif.provider.resource.ResourceProvider
import com.lordaren.rif.provider.resource.db.ResourceEntity
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.download.DownloadListener
import com.lordaren.rif.service.download.DownloadService
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.storage.StorageService
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import proto_static_resource_webapp.StaticResourceVO

/**
 * 资源的model
 *
 */
class ResourceModel {
    companion object {
        private const val TAG = "ResourceModel"
        private const val RESOURCE_FOLDER = "resource"
        private const val ZIP_SUFFIX = ".zip"
        /**
         * A null VO yields a model with default id and type and null URL, MD5 and path.
         */
        fun parseResource(res: StaticResourceVO?) = ResourceModel().apply {
            res?.let {
                resId = it.uResourceId
                resType = it.emResourceType
                resZipUrl = it.strResourceUrl
                resZipMd5 = it.strResourceMD5
            }
        }

        /**
         * Unlike the VO variant, this also restores the saved local path.
         */
        fun parseResource(entity: ResourceEntity) = ResourceModel().apply {
            resId = entity.resId
            resType = entity.type
            resZipUrl = entity.url
            resZipMd5 = entity.md5
            resPath = entity.path
        }
    }
    private val storageService by lazy { ServiceManager.instance.get(StorageService::class.java) }
    private val downloadService by lazy { ServiceManager.instance.get(DownloadService::class.java) }
    private val resourceProvider by lazy { ProviderManager.instance.getProvider(ResourceProvider::class.java) }

    /**
     * Null when no ResourceProvider is registered; the path builders then use an empty folder
     * name.
     */
    private val typeMapper: SparseArray<ResTypeWrapper>? by lazy {
        resourceProvider?.getTypeMapper()
    }
    var resId: Long = 0
    var resType: Int = 0
    var resZipUrl: String? = null
    var resZipMd5: String? = null
    var resPath: String? = null

    private val downloading = AtomicBoolean(false)
    /**
     * Copy-on-write so listeners can be notified while others add or remove themselves; observers
     * added through observeDownload are never removed by download.
     */
    private var pathCallbacks = CopyOnWriteArrayList<ResourceModelCallback>()

    /**
     * Returns "" when the zip is missing or fails the MD5 check, and targetPath when unzipping
     * produced no files. Otherwise it returns targetPath plus resId and a separator, so
     * ".../gift/" and 12 give ".../gift/12/".
     */
    private fun extractToFileOrFolder(zipPath: String, targetPath: String, resId: Long): String {
        if (!File(zipPath).exists()) {
            return ""
        }
        // The check runs only when an MD5 is known; the comparison ignores case, and a mismatched
        // zip is deleted so that it is fetched again.
        val expectedMd5 = resZipMd5
        if (!expectedMd5.isNullOrEmpty() &&
            !expectedMd5.equals(FileUtils.getFileMD5ToString(zipPath), ignoreCase = true)
        ) {
            Logger.error(TAG, "[extractToFileOrFolder] md5 mismatch. zip:$zipPath")
            File(zipPath).delete()
            return ""
        }
        val filelist = try {
            ZipUtils.unzipFile(zipPath, targetPath)
        } catch (e: Exception) {
            Logger.error(TAG, "[extractToFileOrFolder] zip:$zipPath")
            File(zipPath).delete()
            null
        }
        // Covers both an unzip exception, where the zip was already deleted, and an empty result,
        // where the zip is kept.
        if (filelist.isNullOrEmpty()) {
            Logger.warn(TAG, "[extractToFileOrFolder] nothing unzipped. check $zipPath")
            return targetPath
        }
        File(zipPath).delete()
        return "$targetPath$resId${File.separator}"
    }

    /**
     * Builds storage path + folder name + separator + resId_resType_md5. For example, folder
     * "gift", id 12, type 3 and MD5 "ab" give "<storage>gift/12_3_ab", and download appends
     * ".zip". It also makes sure the type folder exists as a directory, deleting a plain file in
     * its place.
     */
    private fun getDownloadPath(): String {
        val type = typeMapper?.get(resType)?.folderName ?: ""
        val resourcePathEncode = "$type${File.separator}$resId" +
                "_" + resType + "_" + resZipMd5
        var storagePath = storageService?.getStoragePath("TYPE_EXTERNAL", RESOURCE_FOLDER) ?: ""
        val resourceFolder = File(storagePath + type)
        if (!resourceFolder.exists()) {
            Logger.info(TAG, "[getDownloadPath] not exist. create suc:${resourceFolder.mkdirs()}")
        } else if (resourceFolder.isFile) {
            resourceFolder.delete()
            Logger.info(TAG, "[getDownloadPath] is file. create suc:${resourceFolder.mkdirs()}")
        }
        return storagePath + resourcePathEncode
    }

    private fun getExtractedPath(): String {
        val type = typeMapper?.get(resType)?.folderName ?: ""
        val storagePath = storageService?.getStoragePath("TYPE_EXTERNAL", RESOURCE_FOLDER) ?: ""
        return "$storagePath$type${File.separator}"
    }

    /**
     * The caller's callback is removed after each outcome, but observers stay registered. An empty
     * URL fails at once with CODE_INVALID_URL and an empty path, without touching the downloading
     * flag.
     */
    fun download(callback: ResourceModelCallback? = null) {
        callback?.let { pathCallbacks.add(it) }
        if (resZipUrl.isNullOrEmpty()) {
            pathCallbacks.forEach {
                it.onDownloadComplete(ResResultCode.CODE_INVALID_URL, "")
            }
            callback?.let { pathCallbacks.remove(it) }
            return
        }
        downloading.set(true)
        resZipUrl?.run {
            val targetPath = getExtractedPath()
            val zipPath = getDownloadPath() + ZIP_SUFFIX
            // If DownloadService is not available, nothing is started, no callback fires and
            // downloading stays true.
            downloadService?.download(
                this,
                zipPath,
                object : DownloadListener {
                    override fun onDownloading(
                        url: String,
                        progress: Long,
                        total: Long,
                        speed: Long
                    ) {}

                    override fun onDownloadFailed(msg: String?, errorCode: Int) {
                        Logger.info(TAG, "[download] $resId download fail.")
                        downloading.set(false)
                        pathCallbacks.forEach {
                            it.onDownloadComplete(errorCode, "")
                        }
                        callback?.let { pathCallbacks.remove(it) }
                    }

                    // The reported filePath is ignored in favor of zipPath. CODE_OK is sent even
                    // when extraction returned an empty path, so listeners must check the path.
                    override fun onDownloadSucceed(filePath: String?) {
                        Logger.info(TAG, "[download] $resId download succeed. $zipPath")
                        val result = extractToFileOrFolder(
                            zipPath,
                            targetPath,
                            resId
                        )
                        downloading.set(false)
                        pathCallbacks.forEach {
                            it.onDownloadComplete(ResResultCode.CODE_OK, result)
                        }
                        callback?.let { pathCallbacks.remove(it) }
                    }
                }
            )
        }
    }

    fun observeDownload(callback: ResourceModelCallback) {
        pathCallbacks.add(callback)
    }

    /**
     * Deletes the local copy at resPath, whether a file or a folder, and clears resPath so the
     * model no longer points at old content.
     */
    fun remoteHasChanged() {
        Logger.info(TAG, "[remoteHasChanged] res:$resId has changed.")
        resPath?.let {
            if (it.isNotEmpty()) {
                val f = File(it)
                if (f.exists()){
                    f.deleteRecursively()
                }
            }
        }
        resPath = null

    }

    fun isDownloading() = downloading.get()

    interface ResourceModelCallback {
        fun onDownloadComplete(retCode: Int, path: String)
    }

    override fun toString(): String {
        return "resource:[${resId}, $resType, ${resPath}]\n"
    }
}
