package com.lordaren.rif.common.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * The file path behind a picked picture's uri: a file uri's own path, or the MediaStore row's
 * data column of a content uri (null when it has none).
 */
object UriPathUtil {
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") {
            return uri.path
        }
        @Suppress("DEPRECATION")
        val column = MediaStore.MediaColumns.DATA
        return context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(column)
            if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
        }
    }
}
