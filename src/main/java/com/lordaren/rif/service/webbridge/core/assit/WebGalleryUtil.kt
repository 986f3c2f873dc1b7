/*
 * Lets a host activity or fragment take a photo or pick one from the gallery, optionally crop it
 * with the system crop action, and get a Uri back through ResultCallback.
 * PictureSelectBridgeFragment is set up with chained setters and then startSelect, which attaches
 * it as a view-less fragment, checks permissions and launches the camera or gallery.
 * onRequestPermissionsResult re-runs startSelect once everything is granted. onActivityResult then
 * routes each request code to cropping, to moving the image from a MediaStore row into a cache
 * file, or to the size limit. The steps share the fields publicUri, privateUri and cropUri, which
 * prepareOutputUris must fill before camera capture or cropping.
 */
package com.lordaren.rif.service.webbridge.core.assit

import android.Manifest
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_FIRST_USER
import android.app.Activity.RESULT_OK
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ImageUtils
import com.tencent.base.util.DataUtils
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment
import com.lordaren.rif.common.utils.StreamUtil
import com.lordaren.rif.common.utils.UriUtil
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object WebGalleryUtil {

    /**
     * Copies in 4 KB chunks through a buffered wrapper and returns true only if end of stream is
     * reached and the flush succeeds. An IOException is swallowed and yields false. Both streams
     * are passed to closeDataObject in finally, so callers must not use them afterwards.
     */
    private fun copyStreamImpl(inputStream: InputStream, outputStream: OutputStream): Boolean {
        var config = false
        var bufferedOutputStream: BufferedOutputStream? = null
        try {
            bufferedOutputStream = BufferedOutputStream(outputStream)
            val buffer = ByteArray(4 * 1024)
            var length: Int
            while (-1 != inputStream.read(buffer).also { length = it }) {
                bufferedOutputStream.write(buffer, 0, length)
            }
            bufferedOutputStream.flush()
            config = true
        } catch (e: IOException) {
        } finally {
            DataUtils.closeDataObject(bufferedOutputStream)
            DataUtils.closeDataObject(inputStream)
        }
        return config
    }

    /**
     * Needs setContext or setParentFragment and at least one mode before startSelect; all progress
     * between requests lives in its fields.
     */
    class PictureSelectBridgeFragment : ReportAndroidXFragment() {

        /**
         * Source of the content resolver, permission checks and cache dir; while it is null the
         * permission checks return false and resolver steps do nothing.
         */
        private var hostContext: Context? = null

        private var activity: AppCompatActivity? = null

        private var parentFragment: Fragment? = null

        /**
         * publicUri is a MediaStore row made by prepareOutputUris, used as camera output and, from
         * Android R on, as crop output; privateUri is a file Uri in the external cache where the
         * final image ends up.
         */
        private var publicUri: Uri? = null
        private var privateUri: Uri? = null

        /**
         * Where the crop activity writes: publicUri from R on, privateUri below; after an R+ crop
         * it is reset to privateUri before being reported.
         */
        private var cropUri: Uri? = null

        /**
         * With both cameraMode and galleryMode set, startSelect behaves like gallery-only.
         */
        private var cameraMode = false

        private var galleryMode = false

        private var callback: ResultCallback? = null

        /**
         * A value of -1 means no crop; cropping runs only when both are >= 0.
         */
        private var aspectX = -1
        private var aspectY = -1

        /**
         * Limit in KB (10240 KB, 10 MB) applied by limitImageSize; a value <= 0 would skip the
         * limit.
         */
        private var maxSizeKb = 10240

        /**
         * Adds a JPEG row whose DATA column is the file's path, without creating the file; gives
         * null if there is no context or the insert fails.
         */
        private fun insertImageToMediaStore(file: File): Uri? {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, file.absolutePath)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            return hostContext?.contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }

        private fun hasCameraPermission(): Boolean {
            return hostContext?.let {
                ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            } ?: false
        }

        /**
         * True only when both read and write storage are granted, and false without a context.
         */
        private fun hasStoragePermission(): Boolean {
            val read = hostContext?.let {
                ContextCompat.checkSelfPermission(it, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            } ?: false

            val write = hostContext?.let {
                ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            } ?: false
            return read && write
        }

        /**
         * Each name takes its own currentTimeMillis call, so the two "<millis>.jpg" names may
         * differ. The public file only becomes a MediaStore row, while the private one is just
         * turned into a file Uri.
         */
        private fun prepareOutputUris() {
            val publicFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path, "${System.currentTimeMillis()}.jpg")
            val privateFile = File(hostContext?.externalCacheDir, "${System.currentTimeMillis()}.jpg")

            publicUri = insertImageToMediaStore(publicFile)
            privateUri = Uri.fromFile(privateFile)
        }

        /**
         * With the default 10240 the image goes through zipAndLimitBitmapFileSize; a limit of 0
         * returns srcUri unchanged.
         */
        private fun limitImageSize(srcUri: Uri, limitMaxSizeKb: Int): Uri? {
            return if (limitMaxSizeKb > 0) {
                zipAndLimitBitmapFileSize(srcUri, limitMaxSizeKb)
            } else {
                srcUri
            }
        }

        /**
         * Copies the image behind inUri into the file at outUri's path, replacing any existing
         * file, and then deletes the source. It returns quietly when inUri is null or no stream
         * can be opened. On IOException, privateUri is set to null, so the onSuccess call that
         * follows reports null.
         */
        private fun moveImageToOutput(inUri: Uri?, outUri: Uri?) {
            if (inUri == null) {
                return
            }
            var inStream: InputStream? = null
            var outStream: FileOutputStream? = null
            try {
                inStream = hostContext?.contentResolver?.openInputStream(inUri)
                        ?: return
                val outFile = File(outUri?.path)
                if (outFile.exists()) {
                    outFile.delete()
                }
                outFile.createNewFile()

                // Below R the whole image is buffered in memory and written only if non-empty, so
                // an empty source leaves an empty output file. From R on it is streamed, and a
                // failed copy throws into the catch below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    val outByteStream = ByteArrayOutputStream()
                    val buffer = ByteArray(10 * 1024)
                    var read: Int
                    while (inStream.read(buffer).also { read = it } != -1) {
                        outByteStream.write(buffer, 0, read)
                    }
                    outByteStream.close()

                    val streamBytes = outByteStream.toByteArray()
                    if (streamBytes.isNotEmpty()) {
                        outStream = FileOutputStream(outFile)
                        outStream.write(streamBytes)
                    }
                } else {
                    outStream = FileOutputStream(outFile)
                    if (!WebGalleryUtil.copyStreamImpl(inStream, outStream)) {
                        throw IOException("stream copy incomplete")
                    }
                }
                val realPath = UriUtil.getRealPathFromURI(hostContext!!, inUri)
                // If deleting the file at the source's real path fails, the publicUri row is
                // deleted through the content resolver.
                if (!File(realPath).delete()) {
                    Log.e("WebGalleryUtil", "[moveUri] delete src file fail,then contentProvider will try to delete")
                    hostContext?.contentResolver?.delete(publicUri, null, null)
                }
                // Closed here on the success path and again by closeDataObject in finally.
                outStream?.close()
                inStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
                privateUri = null
            } finally {
                DataUtils.closeDataObject(outStream)
                DataUtils.closeDataObject(inStream)
            }
        }

        /**
         * The camera writes into publicUri, so prepareOutputUris must run first; a null publicUri
         * is passed through as the EXTRA_OUTPUT value.
         */
        private fun startCameraCapture() {
            val cameraIntent = Intent()
            cameraIntent.action = MediaStore.ACTION_IMAGE_CAPTURE
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, publicUri)
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE_CAMERA)
        }

        private fun startGalleryPick() {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.setType("image/*")
            startActivityForResult(intent, REQUEST_CODE_PHOTO_ALBUM)
        }

        /**
         * Camera mode checks both camera and storage permissions, so all three are requested
         * together.
         */
        private fun requestCameraPermissions() {
            requestPermissions(arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_PERMISSION)
        }

        private fun requestStoragePermissions() {
            requestPermissions(arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_PERMISSION)
        }

        /**
         * From R on, a content Uri whose path does not end in ".jpg" is looked up and replaced by
         * EXTERNAL_CONTENT_URI plus the row's _ID. If the resolver or cursor is null it returns
         * without any callback. From N on, the crop activity is granted read access to the input.
         */
        private fun startCrop(srcInUri: Uri?) {
            val cropIntent = Intent("com.android.camera.action.CROP")
            var inUri = srcInUri
            Log.d("WebGalleryUtil", "[startCrop] inUri:$inUri")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val scheme = inUri?.scheme
                    val path = inUri?.path
                    if ((path == null || !path.endsWith(".jpg")) && scheme != null && scheme == ContentResolver.SCHEME_CONTENT) {
                        val contentResolver = hostContext?.contentResolver ?: return
                        val cursor = contentResolver.query(inUri, null, null, null, null)
                                ?: return
                        if (cursor.moveToFirst()) {
                            val id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                            inUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                        }
                        cursor.close()
                    }
                }
                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            cropUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                publicUri
            } else {
                privateUri
            }

            cropIntent.setDataAndType(inUri, "image/*")
            cropIntent.putExtra("crop", "true")

            cropIntent.putExtra("aspectX", 9998)
            // Example with setCropRatio(16, 9): 9999/16 = 624.9375, times 9 = 5624.4375, giving
            // aspectY 5624 against aspectX 9998. With aspectX 0 the float division gives Infinity,
            // which toInt turns into Int.MAX_VALUE, or into 0 when aspectY is also 0 (NaN).
            cropIntent.putExtra("aspectY", (9999F / aspectX.toFloat() * aspectY.toFloat()).toInt())

            cropIntent.putExtra("scale", true)
            cropIntent.putExtra("scaleUpIfNeeded", true)
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            // The crop result is not read from the returned intent; onActivityResult uses cropUri
            // instead.
            cropIntent.putExtra("return-data", false)
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
            try {
                startActivityForResult(cropIntent, REQUEST_CODE_CROP_IMAGE)
            } catch (e: Exception) {
                e.printStackTrace()
                // No crop can run (no crop activity, or it can't start): the selection ends as an error.
                callback?.onError(RESULT_FIRST_USER)
            }
        }

        /**
         *  deleteSrcOnZipComplete 压缩完成后，是否删除源文件
         */
        private fun zipAndLimitBitmapFileSize(inSrcUri: Uri?, limitMaxSizeKb: Int = 10240, deleteSrcOnZipComplete: Boolean = true): Uri? {
            // Resolves the real file path, reads its bytes and measures them in whole KB. Example:
            // 15,000,000 bytes is 14648 KB, which is over 10240, so it is compressed by quality
            // toward 10240*1024 = 10,485,760 bytes and written to temp-<millis>.jpg in the cache.
            // A size at or under the limit returns inSrcUri unchanged, and a missing path returns
            // null.
            Log.d("WebGalleryUtil", "[zipAndLimitBitmapFileSize] src uri:$inSrcUri")

            val dstUri = Uri.fromFile(File(hostContext?.externalCacheDir, "temp-${System.currentTimeMillis()}.jpg"))
            val srcFile: String? = if (inSrcUri != null) {
                hostContext?.let { UriUtil.getRealPathFromURI(it, inSrcUri) }
            } else {
                null
            }

            if (TextUtils.isEmpty(srcFile)) {
                return null
            }

            // If the bytes can't be read, the size stays 0 and the source Uri is returned
            // unchanged.
            var thumbImageSizeKB = 0
            val bytes = StreamUtil.inputStreamToBytes(srcFile)
            //判断当前的图片的大小
            if (bytes != null) {
                thumbImageSizeKB = bytes.size / 1024
            }
            if (thumbImageSizeKB > limitMaxSizeKb) {
                val zipBytes = ImageUtils.compressByQuality(ImageUtils.bytes2Bitmap(bytes), (limitMaxSizeKb * 1024).toLong())
                val bBytes = ImageUtils.bytes2Bitmap(zipBytes)
                // The re-encoded bytes are only used for the size shown in the log line.
                val bytes1 = ImageUtils.bitmap2Bytes(bBytes, Bitmap.CompressFormat.JPEG, 100)
                Log.w("WebGalleryUtil", "[zipFile] origin:${thumbImageSizeKB}KB, file over than ${limitMaxSizeKb}KB,compressed fileSize:${bytes1.size}Byte,${bytes1.size / 1024}KB ")
                val baos = ByteArrayOutputStream()
                // The compressed bytes are written to dstUri as they are.
                baos.write(zipBytes)
                //输出到文件中
                val targetFile = File(dstUri?.path)
                var fos: FileOutputStream? = null
                try {
                    // A missing target gets its parent directories; an existing one is deleted
                    // before FileOutputStream recreates it.
                    if (!targetFile.exists()) {
                        targetFile.parentFile.mkdirs()
                    } else {
                        targetFile.delete()
                    }

                    fos = FileOutputStream(targetFile)
                    fos.write(baos.toByteArray())
                    fos.flush()
                    fos.close()

                    if (deleteSrcOnZipComplete) {
                        // The result of deleting the source file is only logged; failure doesn't
                        // change the returned Uri.
                        val delete = File(inSrcUri?.path).delete()
                        Log.w("WebGalleryUtil", "[zipAndLimitBitmapFileSize] delete :$delete deleteFile:${inSrcUri?.path}")
                    }
                } catch (e: IOException) {
                    Log.e("WebGalleryUtil", "[zipFile] err:$e")
                    e.printStackTrace()
                    return null
                } finally {
                    DataUtils.closeDataObject(fos)
                }
            } else {
                Log.i("WebGalleryUtil", "[zipFile] it doesn't need compress,due to it's size < $limitMaxSizeKb KB(target limit size)，it's size:$thumbImageSizeKB Byte ")
                return inSrcUri
            }
            return dstUri
        }

        /**
         * Attaches itself with container id 0 (no view) and runs executePendingTransactions, so it
         * is added before requestPermissions or startActivityForResult are called. If neither host
         * was set, nothing is attached. The mode decides the flow, and a missing permission ends
         * this call early until onRequestPermissionsResult calls it again.
         */
        fun startSelect(): PictureSelectBridgeFragment {
            if (!isAdded) {
                if (activity != null) {
                    val f: FragmentManager? = activity?.supportFragmentManager
                    f?.beginTransaction()?.add(0, this)?.commitAllowingStateLoss()
                    f?.executePendingTransactions()
                } else if (parentFragment != null) {
                    val cf: FragmentManager? = parentFragment?.childFragmentManager
                    cf?.beginTransaction()?.add(0, this)?.commitAllowingStateLoss()
                    cf?.executePendingTransactions()
                }
            }

            if (cameraMode && !galleryMode) {
                if (!hasCameraPermission() || !hasStoragePermission()) {
                    requestCameraPermissions()
                    return this
                }
                prepareOutputUris()
                startCameraCapture()
            } else if (galleryMode && !cameraMode) {
                if (!hasStoragePermission()) {
                    requestStoragePermissions()
                    return this
                }
                // Output Uris are prepared only when a crop will follow, since the crop writes
                // into them.
                if (aspectX >= 0 && aspectY >= 0) {
                    prepareOutputUris()
                }
                startGalleryPick()
            } else if (galleryMode && cameraMode) {
                if (!hasStoragePermission()) {
                    requestStoragePermissions()
                    return this
                }
                if (aspectX >= 0 && aspectY >= 0) {
                    prepareOutputUris()
                }
                startGalleryPick()
            } else {
                Log.w("WebGalleryUtil", "[select] not match any mode to select pic")
            }

            return this
        }

        /**
         * Sets both the host used for attaching and the context used for permissions and the
         * resolver.
         */
        fun setContext(context: AppCompatActivity): PictureSelectBridgeFragment {
            activity = context
            hostContext = context
            return this
        }

        fun setParentFragment(fragment: Fragment): PictureSelectBridgeFragment {
            parentFragment = fragment
            // fragment.context is null while that fragment is not attached, which leaves
            // hostContext null.
            hostContext = fragment.context
            return this
        }

        fun setCameraMode(): PictureSelectBridgeFragment {
            cameraMode = true
            return this
        }

        fun setGalleryMode(): PictureSelectBridgeFragment {
            galleryMode = true
            return this
        }

        /**
         * A negative value on either side disables cropping.
         */
        fun setCropRatio(x: Int, y: Int): PictureSelectBridgeFragment {
            aspectX = x
            aspectY = y
            return this
        }

        fun setResultCallback(callback: ResultCallback?): PictureSelectBridgeFragment {
            this.callback = callback
            return this
        }

        /**
         * RESULT_OK falls through to the per-request handling below; any other code except
         * RESULT_CANCELED goes to onError with that code.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)

            when(resultCode) {
                RESULT_CANCELED -> {
                    // The row prepared for a cancelled shot or pick stays empty: it is removed.
                    if (requestCode != REQUEST_CODE_CROP_IMAGE) publicUri?.let { hostContext?.contentResolver?.delete(it, null, null) }
                    callback?.onCancel()
                    return
                }
                RESULT_OK -> {
                }
                else -> {
                    callback?.onError(resultCode)
                    return
                }
            }

            when (requestCode) {
                REQUEST_CODE_CAPTURE_CAMERA -> {
                    // Without a crop, the shot is moved from the MediaStore row into the cache
                    // file, and the size limit is applied to that file.
                    if (aspectX >= 0 && aspectY >= 0) {
                        startCrop(publicUri)
                    } else {
                        moveImageToOutput(publicUri, privateUri)
                        callback?.onSuccess(privateUri?.let { limitImageSize(it, maxSizeKb) })
                    }
                }
                REQUEST_CODE_PHOTO_ALBUM -> {
                    // No data means no callback at all.
                    if (data == null) {
                        return
                    }
                    val selectedImage = data.data
                    if (aspectX >= 0 && aspectY >= 0) {
                        startCrop(selectedImage)
                    } else {
                        callback?.onSuccess(selectedImage?.let { limitImageSize(it, maxSizeKb) })
                    }
                }
                REQUEST_CODE_CROP_IMAGE -> {
                    // From R on, the crop wrote into publicUri, so the image is moved into
                    // privateUri; below R the crop already wrote to privateUri, which is cropUri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Log.d("WebGalleryUtil", "[onActivityResult]#1 crop: cropUri:$cropUri publicUri:$publicUri privateUri:$privateUri")
                        moveImageToOutput(publicUri, privateUri)
                        cropUri = privateUri
                    }
                    Log.d("WebGalleryUtil", "[onActivityResult]#2 crop: cropUri:$cropUri publicUri:$publicUri privateUri:$privateUri")
                    callback?.onSuccess(cropUri?.let { limitImageSize(it, maxSizeKb) })
                }
                else -> {
                }
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            when (requestCode) {
                REQUEST_CODE_PERMISSION -> {
                    // A denied permission reports onCancel; otherwise startSelect is re-run, which
                    // checks the permissions again itself.
                    if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                        callback?.onCancel()
                        return
                    }
                    startSelect()
                }
            }
        }

        /**
         * The three activity codes are told apart in onActivityResult; the permission code covers
         * both permission requests.
         */
        companion object {
            private const val REQUEST_CODE_CAPTURE_CAMERA = 1001
            private const val REQUEST_CODE_PHOTO_ALBUM = 1002
            private const val REQUEST_CODE_CROP_IMAGE = 1003

            private const val REQUEST_CODE_PERMISSION = 1000
        }

        enum class LimitSizeUnit {
            MB,
            KB
        }
    }

    /**
     * onSuccess may get null (failed move or unresolved path). onCancel covers a cancelled
     * activity or a denied permission, and onError gets a result code or RESULT_FIRST_USER when no
     * crop can start.
     */
    interface ResultCallback {
        fun onSuccess(uri: Uri?)
        fun onCancel()
        fun onError(errorCode: Int)
    }
}
