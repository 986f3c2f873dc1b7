package com.lordaren.rif.common.utils

import android.content.Context
import android.net.Uri

/**
 * The web bridge's name for the picked picture's file path (UriPathUtil); an empty path when the
 * uri has none, so that deleting that file fails and the caller falls back to the resolver.
 */
object UriUtil {
    fun getRealPathFromURI(context: Context, uri: Uri): String = UriPathUtil.getPathFromUri(context, uri) ?: ""
}
