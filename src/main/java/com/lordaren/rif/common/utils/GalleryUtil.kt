/*
 * Runs one image selection for a caller through a headless fragment. The caller creates a
 * PictureSelectBridgeFragment with fromContext or fromFragment, chains the setters for mode, crop
 * ratio, size limit and listener, and then calls performSelect. performSelect attaches the
 * fragment, checks or requests runtime permissions, reserves a MediaStore row and a cache file,
 * and starts the camera or the gallery. onActivityResult may then start a crop activity, copy
 * public output into the private cache file, shrink the image below the size limit and report it
 * to OnSelectActionListener. The fields publicUri, privateUri and cropUri carry state between
 * these asynchronous steps, so prepareOutputUris must run before any launch.
 */
package com.lordaren.rif.common.utils

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.BaseColumns
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ImageUtils
import com.tencent.base.util.DataUtils
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Holds the request codes shared by the bridge fragment, plus the two factory functions that
 * create it; the object keeps no state of its own.
 */
object GalleryUtil {

    /**
     * Copy data from the input stream to the output stream.
     * Return true if succeed, return false if an IOException occurred.
     */
    private fun copyStreamInternal(inputStream: InputStream, outputStream: OutputStream): Boolean {
        var bos: BufferedOutputStream? = null
        var result = false
        try {
            bos = BufferedOutputStream(outputStream)
            // Copies 4 KB at a time; read returns -1 only at the end of the stream, which ends the
            // loop.
            val buffer = ByteArray(4096)
            var read: Int
            while (-1 != inputStream.read(buffer).also { read = it }) {
                bos.write(buffer, 0, read)
            }
            bos.flush()
            result = true
        } catch (e: IOException) {
            result = false
        } finally {
            // Both streams go to DataUtils.closeDataObject on every path, success or IOException,
            // so callers must not use either stream afterwards.
            DataUtils.closeDataObject(bos)
            DataUtils.closeDataObject(inputStream)
        }
        return result
    }

    /**
     * Headless fragment that holds one selection session. It must be added to a host so that
     * startActivityForResult and requestPermissions deliver their results to its overrides.
     */
    class PictureSelectBridgeFragment : ReportAndroidXFragment() {
        private var context: Context? = null
        private var activity: AppCompatActivity? = null
        private var parentFragment: Fragment? = null
        /**
         * Holds the MediaStore row reserved by prepareOutputUris. The camera writes here, and on
         * Android 11+ the crop output is written here as well.
         */
        private var publicUri: Uri? = null
        /**
         * A file Uri in the app's external cache; every success path except the gallery pick
         * without crop reports this file, possibly after compression.
         */
        private var privateUri: Uri? = null
        /**
         * Set in startCrop to publicUri or privateUri; after the Android 11+ copy it is replaced
         * by privateUri.
         */
        private var cropUri: Uri? = null
        private var cameraMode = false
        private var pickMode = false
        private var listener: OnSelectActionListener? = null
        /**
         * A negative value in either ratio turns cropping off; onActivityResult checks both before
         * it calls startCrop.
         */
        private var cropRatioX = -1
        private var cropRatioY = -1
        /**
         * Limit in KB, so the default 10 * 1024 is 10240 KB; a value of 0 or less makes
         * compressUri skip compression.
         */
        private var maxFileSize = 10 * 1024

        enum class LimitSizeUnit {
            MB,
            KB
        }

        /**
         * insert the take or pick image into MediaStore database.
         * @param file take or pick image file.
         * @return the image's uri in MediaStore database.
         */
        private fun insertImageToMediaStore(file: File): Uri? {
            // DATA holds the absolute path so the row points at the target file; the content Uri
            // that comes back is used as the camera output and deleted on cancel.
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, file.absolutePath)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // Returns null when no context is set; publicUri is then null and startCamera passes a
            // null EXTRA_OUTPUT.
            return context?.contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }

        private fun hasCameraPermission(): Boolean {
            // With no context, let yields null, which never equals PERMISSION_GRANTED, so a
            // missing context reads as not granted.
            return context?.let { ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA) } == PackageManager.PERMISSION_GRANTED
        }

        private fun hasStoragePermissions(): Boolean {
            val readPermissions: Boolean = context?.let { ContextCompat.checkSelfPermission(it, Manifest.permission.READ_EXTERNAL_STORAGE) } == PackageManager.PERMISSION_GRANTED
            val writePermissions: Boolean =
                context?.let { ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE) } == PackageManager.PERMISSION_GRANTED
            // Read and write must both be granted; if either is missing, performSelect asks for
            // the whole set again.
            return readPermissions && writePermissions
        }

        /**
         * Each name is taken from System.currentTimeMillis(), which is read twice, so the two
         * names can differ.
         */
        private fun prepareOutputUris() {
            val publicFile = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path,
                "${System.currentTimeMillis()}.jpg"
            )
            // externalCacheDir may be null; File then treats the name as a path on its own.
            val privateFile = File(context?.externalCacheDir, "${System.currentTimeMillis()}.jpg")
            // Only a MediaStore row is inserted here and the public file is not created; the
            // camera or crop activity fills it through publicUri.
            publicUri = insertImageToMediaStore(publicFile)
            privateUri = Uri.fromFile(privateFile)
        }

        private fun compressUri(srcUri: Uri?, limitMaxSizeKb: Int): Uri? {
            // Example: with limit 10240, zipAndLimitBitmapFileSize rewrites the image only when
            // the source exceeds 10240 KB; a limit of 0 returns srcUri unchanged.
            if (limitMaxSizeKb > 0) {
                return zipAndLimitBitmapFileSize(srcUri, limitMaxSizeKb)
            }
            return srcUri
        }

        /**
         * move Uri to the target Uri path as the output mediaStore is public.
         */
        private fun moveUri(inUri: Uri?, outUri: Uri?) {
            if (null == inUri) {
                return
            }
            // A non-null local copy of the field; without a context, nothing is copied.
            val context = context ?: return
            var openedIn: InputStream? = null
            var openedOut: FileOutputStream? = null
            try {
                // openedIn is recorded before any further step so the finally block can close it
                // if a later step throws.
                val inputStream = (context.contentResolver?.openInputStream(inUri) ?: return).also { openedIn = it }
                // outUri is a file Uri (privateUri), so its path is a filesystem path; an existing
                // file there is replaced.
                val outputFile = File(outUri?.path)
                if (outputFile.exists()) {
                    outputFile.delete()
                }
                outputFile.createNewFile()
                // On Android 11+ the stream is copied straight into the file, and a failed copy
                // becomes an IOException caught below. Older versions buffer the whole image in
                // memory first.
                val out: FileOutputStream? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    FileOutputStream(outputFile).also {
                        openedOut = it
                        if (!copyStreamInternal(inputStream, it)) throw IOException("copy to $outputFile did not complete")
                    }
                } else {
                    val bo = ByteArrayOutputStream()
                    val b: ByteArray = ByteArray(10240)
                    while (true) {
                        val readSize = inputStream.read(b)
                        if (readSize == -1) {
                            //read over
                            break
                        } else {
                            bo.write(b, 0, readSize)
                        }
                    }
                    bo.close()
                    val finalFileContent = bo.toByteArray()
                    // An empty source leaves out as null and the created output file empty.
                    if (finalFileContent.isNotEmpty()) {
                        FileOutputStream(outputFile).also { openedOut = it; it.write(finalFileContent) }
                    } else null
                }

                //delete src file
                val srcImagePath = UriPathUtil.getPathFromUri(context, inUri)
                val delete = File(srcImagePath).delete()
                if (!delete) {
                    Log.e(
                        "GalleryUtil",
                        "[moveUri] delete src file fail," +
                            "then contentProvider will try to delete"
                    )
                    // This fallback deletes the row behind publicUri; every call of moveUri passes
                    // publicUri as inUri.
                    context.contentResolver?.delete(publicUri, null, null)
                }
                // Closed here on success; the finally block passes both streams to DataUtils
                // again.
                out?.close()
                inputStream.close()
            } catch (e: IOException) {
                // An IOException is only printed; the caller still goes on to report privateUri.
                e.printStackTrace()
            } finally {
                DataUtils.closeDataObject(openedOut)
                DataUtils.closeDataObject(openedIn)
            }
        }

        private fun startCamera() {
            // EXTRA_OUTPUT makes the camera save the full image into the row reserved by
            // prepareOutputUris.
            val intent = Intent().apply {
                action = MediaStore.ACTION_IMAGE_CAPTURE
                putExtra(MediaStore.EXTRA_OUTPUT, publicUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // The result comes back to onActivityResult under REQUEST_CAMERA.
            startActivityForResult(intent, REQUEST_CAMERA)
        }

        private fun startGalleryPick() {
            // The picked image arrives as data.data in onActivityResult under REQUEST_ALBUM.
            @Suppress("DEPRECATION") val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            intent.type = "image/*"
            startActivityForResult(intent, REQUEST_ALBUM)
        }

        private fun requestCameraPermissions() {
            // Camera mode asks for the camera and both storage permissions; the answer arrives in
            // onRequestPermissionsResult, which runs performSelect again.
            requestPermissions(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                PERMISSION_REQUEST_CODE
            )
        }

        /**
         * Gallery and mixed modes need only the storage pair.
         */
        private fun requestStoragePermissions() {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                PERMISSION_REQUEST_CODE
            )
        }

        private fun startCrop(srcInUri: Uri?) {
            // This implicit action may have no handler; then startActivityForResult throws, and
            // the catch below reports an error.
            val cropIntent = Intent("com.android.camera.action.CROP")
            var inUri = srcInUri
            Log.d("GalleryUtil", "[startCrop] inUri:$inUri")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android 7 the crop activity needs a read grant to open a content Uri passed
                // to it.
                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    /*
                    on android 11+, a content uri is resolved to its MediaStore image uri
                    like content://media/XXXX before cropping
                     */
                    val scheme = inUri?.scheme
                    val uriPath = inUri?.path
                    // Only content Uris whose path does not end in .jpg are rewritten, by _ID; for
                    // example, a row with _ID 42 becomes EXTERNAL_CONTENT_URI/42.
                    if ((uriPath == null || !uriPath.endsWith(".jpg")) && scheme != null && scheme == "content") {
                        // A null cursor (no context or no query result) ends startCrop without a
                        // launch or a listener call; an empty cursor keeps the original Uri.
                        if (context?.contentResolver?.query(
                                inUri!!, null, null, null, null
                            )?.apply {
                                if (moveToFirst()) {
                                    inUri = Uri.withAppendedPath(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        getString(getColumnIndex(BaseColumns._ID))
                                    )
                                }
                                close()
                            } == null
                        ) {
                            return
                        }
                    }
                }
            }
            // Android 11+ writes the crop into the public row and copies it to the private file
            // afterwards; older versions write straight to the private file Uri.
            cropUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                publicUri
            } else {
                privateUri
            }
            cropIntent.setDataAndType(inUri, "image/*")
            cropIntent.putExtra("crop", "true")
            cropIntent.putExtra("aspectX", 9998)
            // Scales the requested ratio onto 9999: setCropRatio(4, 3) gives 9999f / 4 * 3 =
            // 7499.25, truncated to 7499.
            cropIntent.putExtra("aspectY", (9999f / cropRatioX * cropRatioY).toInt())
            cropIntent.putExtra("scale", true)
            cropIntent.putExtra("scaleUpIfNeeded", true)
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            // The cropped image is read from cropUri in onActivityResult, not from the returned
            // Intent.
            cropIntent.putExtra("return-data", false)
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
            try {
                startActivityForResult(cropIntent, REQUEST_CROP)
            } catch (e: Exception) {
                e.printStackTrace()
                // No crop can run (no crop activity, or it can't start): the selection ends as an error.
                listener?.onError(Activity.RESULT_FIRST_USER)
            }
        }

        /**
         * 将inSrcUri对应的图片压缩到[limitMaxSizeKb]KB内
         * @param inSrcUri 原始图片uri
         * @param limitMaxSizeKb 最大的文件大小是多少KB
         * @param deleteSrcOnZipComplete 压缩完成删除源文件
         * @return 压缩完成的文件uri，无需压缩时返回原uri，失败时返回null
         */
        private fun zipAndLimitBitmapFileSize(
            inSrcUri: Uri?,
            limitMaxSizeKb: Int = 10 * 1024,
            deleteSrcOnZipComplete: Boolean = true
        ): Uri? {
            Log.d("GalleryUtil", "[zipAndLimitBitmapFileSize] src uri:$inSrcUri")
            val context = context
            // The target name is built before any check, so a fresh cache Uri is made even when it
            // ends up unused.
            val uri: Uri? =
                Uri.fromFile(File(context?.externalCacheDir, "temp-${System.currentTimeMillis()}.jpg"))

            val srcPath: String?
            if (null != inSrcUri && null != context) {
                srcPath = UriPathUtil.getPathFromUri(context, inSrcUri)
            } else {
                srcPath = null
            }
            // A null Uri, a missing context or an unresolved path all return null, and the
            // listener then receives null.
            if (TextUtils.isEmpty(srcPath)) {
                return null
            }
            val srcBytes = FileUtil.readBytes(srcPath!!)
            // Size in whole KB, rounded down: 10,485,759 bytes gives 10239 KB, which is not
            // compressed under a 10240 limit. An unreadable file counts as 0 and keeps the source
            // Uri.
            val kbSrcFileSize: Int = srcBytes?.size?.div(1024) ?: 0
            if (kbSrcFileSize > limitMaxSizeKb) {//这里做重压缩
                val srcBitmap = ImageUtils.bytes2Bitmap(srcBytes)
                // compressByQuality receives the limit in bytes, limitMaxSizeKb * 1024; its bytes
                // replace the source content.
                val bytes = ImageUtils.compressByQuality(srcBitmap, (limitMaxSizeKb * 1024).toLong())
                Log.w(
                    "GalleryUtil", "[zipFile] origin:" + kbSrcFileSize + "KB, file over than " +
                        "" + limitMaxSizeKb + "KB," +
                        "compressed fileSize:" + bytes.size + "Byte," + (bytes.size / 1024) + "KB "
                )
                val baos = ByteArrayOutputStream()
                //压缩位图
                baos.write(bytes)
                //创建目标文件
                val targetFile = File(uri?.path)
                try {
                    // A missing target gets its parent directories created; an existing one is
                    // removed first.
                    if (!targetFile.exists()) {
                        targetFile.parentFile.mkdirs()
                    } else {
                        targetFile.delete()
                    }
                    //将压缩数据写入目标文件
                    FileOutputStream(targetFile).use { fos ->
                        fos.write(baos.toByteArray())
                        fos.flush()
                    }
                    // The source is deleted through the Uri's raw path; the outcome is only logged
                    // and never changes the return value.
                    if (deleteSrcOnZipComplete) {
                        val deleteRes = File(inSrcUri?.path).delete()
                        Log.w(
                            "GalleryUtil", "[zipAndLimitBitmapFileSize] delete :" +
                                deleteRes + " deleteFile:" + inSrcUri?.path
                        )
                    }
                } catch (e: IOException) {
                    Log.e("GalleryUtil", "[zipFile] err:$e")
                    e.printStackTrace()
                    // On a write failure the caller receives null, and the source stays in place.
                    return null
                }
                return uri
            } else {
                Log.i(
                    "GalleryUtil",
                    "[zipFile] it doesn't need compress,due to it's size < $limitMaxSizeKb KB(target limit size)，it's size:${kbSrcFileSize} Byte "
                )
                // At or under the limit, the original Uri is returned untouched and no temp file
                // is written.
                return inSrcUri
            }
        }

        /**
         * Cropping runs only when both ratios are 0 or more; the defaults of -1 leave it off.
         * JvmOverloads gives Java callers the zero-, one- and two-argument forms.
         */
        @JvmOverloads
        fun setCropRatio(xRatio: Int = -1, yRatio: Int = -1): PictureSelectBridgeFragment {
            this.cropRatioX = xRatio
            this.cropRatioY = yRatio
            return this
        }

        /**
         * using gallery to select picture only
         */
        fun setPickMode(): PictureSelectBridgeFragment {
            pickMode = true
            return this
        }

        /**
         * using camera to take picture; together with setPickMode() the gallery is used
         */
        fun setCameraMode(): PictureSelectBridgeFragment {
            cameraMode = true
            return this
        }

        /**
         * Stores KB: setMaxFileSize(2, MB) stores 2048 and setMaxFileSize(500, KB) stores 500;
         * neither enum value reaches the else branch.
         */
        fun setMaxFileSize(maxFileSize: Int = 10, sizeUnit: LimitSizeUnit): PictureSelectBridgeFragment {
            this.maxFileSize = when (sizeUnit) {
                LimitSizeUnit.MB -> {
                    maxFileSize * 1024
                }

                LimitSizeUnit.KB -> {
                    maxFileSize
                }

                else -> maxFileSize
            }
            return this
        }

        /**
         * Results from all three launches come here; a cancelled or non-OK result ends the session
         * before requestCode is looked at.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the camera or gallery removes the reserved MediaStore row; a
                // cancelled crop keeps it.
                if (requestCode != REQUEST_CROP) publicUri?.let { context?.contentResolver?.delete(it, null, null) }
                listener?.onCancel()
                return
            } else if (resultCode != Activity.RESULT_OK) {
                listener?.onError(resultCode)
                return
            }
            when (requestCode) {
                REQUEST_CAMERA -> {
                    // With cropping, the photo comes back later under REQUEST_CROP. Without it,
                    // the photo is copied from publicUri to the private file and then compressed.
                    if (cropRatioX >= 0 && cropRatioY >= 0) {
                        startCrop(publicUri)
                    } else {
                        //copy file to private path
                        moveUri(publicUri, privateUri)
                        listener?.onUriSelected(privateUri?.let { compressUri(it, maxFileSize) })
                    }
                }

                REQUEST_ALBUM -> {
                    // A null data Intent reports nothing to the listener.
                    if (data != null) {
                        val inUri = data.data
                        // The same test as the camera branch, written the other way: crop only
                        // when both ratios are 0 or more.
                        if (!(cropRatioX < 0 || cropRatioY < 0)) {
                            startCrop(inUri)
                        } else {
                            // The gallery image is used in place, so the row reserved by
                            // prepareOutputUris is no longer needed.
                            publicUri?.let { context?.contentResolver?.delete(it, null, null) }
                            listener?.onUriSelected(inUri?.let { compressUri(it, maxFileSize) })
                        }
                    }
                }

                REQUEST_CROP -> {
                    //android 11 need copy file to private path
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Log.d("GalleryUtil", "[onActivityResult]#1 crop: " + "cropUri:" + cropUri + " publicUri:" + publicUri + " privateUri:" + privateUri)
                        // On Android 11+ the crop was written to publicUri, so it is copied to
                        // privateUri, which then becomes the reported Uri.
                        moveUri(publicUri, privateUri)
                        cropUri = privateUri
                    }
                    Log.d("GalleryUtil", "[onActivityResult]#2 crop: " + "cropUri:" + cropUri + " publicUri:" + publicUri + " privateUri:" + privateUri)
                    listener?.onUriSelected(cropUri?.let { compressUri(it, maxFileSize) })
                }
            }
        }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // Any other request code is passed to the superclass only.
            if (requestCode == PERMISSION_REQUEST_CODE) {
                // performSelect() runs again only when every permission was granted. Otherwise the
                // selection ends as cancelled.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    performSelect()
                } else {
                    listener?.onCancel()
                }
            }
        }

        /**
         * Runs again after permissions are granted; the isAdded check keeps the fragment from
         * being added a second time.
         */
        fun performSelect(): PictureSelectBridgeFragment {
            if (!this.isAdded) {
                // The activity host wins; parentFragment is used only when no activity is set.
                // Container id 0 adds the fragment without a view, and executePendingTransactions
                // attaches it before any launch or permission request below.
                activity?.let {
                    it.supportFragmentManager.beginTransaction()
                        .add(0, this).commitAllowingStateLoss()
                    it.supportFragmentManager.executePendingTransactions()
                } ?: parentFragment?.let {
                    it.childFragmentManager.beginTransaction()
                        .add(0, this).commitAllowingStateLoss()
                    it.childFragmentManager.executePendingTransactions()
                }
            }
            when {
                //only camera mode
                cameraMode && !pickMode -> {
                    //check permissions
                    if (!hasCameraPermission() || !hasStoragePermissions()) {
                        requestCameraPermissions()
                        return this
                    }
                    prepareOutputUris()
                    startCamera()
                }

                //only pick mode
                pickMode && !cameraMode -> {
                    if (!hasStoragePermissions()) {
                        requestStoragePermissions()
                        return this
                    }
                    prepareOutputUris()
                    startGalleryPick()
                }

                //pick both
                pickMode && cameraMode -> {
                    if (!hasStoragePermissions()) {
                        requestStoragePermissions()
                        return this
                    }
                    prepareOutputUris()
                    startGalleryPick()
                }

                else -> {
                    // Neither flag is set: nothing starts and the listener is never called.
                    Log.w("GalleryUtil", "[select] not match any mode to select pic")
                }
            }
            return this
        }

        fun setContext(context: Context): PictureSelectBridgeFragment {
            // A context that is not an Activity throws here, so fromContext fails at once.
            if (context !is AppCompatActivity && context !is Activity) {
                throw RuntimeException("[select] context is not instance of activity or AppCompatActivity")
            }
            this.activity = context as AppCompatActivity
            this.context = context
            return this
        }

        fun setParentFragment(fragment: Fragment): PictureSelectBridgeFragment {
            this.parentFragment = fragment
            // The context is read from the fragment at call time; if that fragment is not yet
            // attached, it is null and every permission check reads as not granted.
            this.context = fragment.context
            return this
        }

        fun setOnSelectActionListener(onSelectActionListener: OnSelectActionListener?): PictureSelectBridgeFragment {
            this.listener = onSelectActionListener
            return this
        }
    }

    /**
     * Every method has an empty default body, so callers override only the outcomes they need.
     */
    interface OnSelectActionListener {
        /**
         * select success
         * @param uri image's uri
         */
        fun onUriSelected(uri: Uri?) {}

        /**
         * cancel to select image
         */
        fun onCancel() {}

        /**
         * error to select image
         * @param errorCode error code
         */
        fun onError(errorCode: Int) {}
    }

    /**
     * These codes tell the three activity launches apart in onActivityResult.
     */
    private const val REQUEST_CAMERA = 1001
    private const val REQUEST_ALBUM = 1002
    private const val REQUEST_CROP = 1003

    /**
     * One code covers both permission sets; performSelect picks the set again from the mode flags
     * when it runs again.
     */
    private const val PERMISSION_REQUEST_CODE = 1000


    /**
     * Creates a fragment bound to an activity; the fragment is added to that activity's fragment
     * manager when performSelect runs.
     */
    fun fromContext(context: Context): PictureSelectBridgeFragment {
        return PictureSelectBridgeFragment().let {
            it.setContext(context)
        }
    }

    /**
     * Creates a fragment that performSelect adds to the given fragment's child fragment manager.
     */
    fun fromFragment(fragment: Fragment): PictureSelectBridgeFragment {
        return PictureSelectBridgeFragment().let {
            it.setParentFragment(fragment)
        }
    }
}
