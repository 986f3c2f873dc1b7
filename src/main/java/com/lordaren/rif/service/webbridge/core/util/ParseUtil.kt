/*
 * Pulls the command text after '#' from a url, and reads a bundled asset into a javascript: url
 * for a WebView; neither function throws on bad input.
 */
package com.lordaren.rif.service.webbridge.core.util

import android.content.Context
import android.text.TextUtils
import java.io.ByteArrayOutputStream
import java.io.IOException

object ParseUtil {

    // Returns the part of the url after the first '#', or "" if there is none
    fun prepareCommand(url: String): String {
        var cmd = ""
        val commandStart = url.indexOf("#")
        if (!TextUtils.isEmpty(url) && commandStart >= 0) {
            // A '#' as the last character yields no command: "page#" gives "", while "page#open"
            // gives "open".
            if (commandStart < url.length - 1) {
                cmd = url.substring(commandStart + 1)
            }
        }
        return cmd
    }

    fun buildAssetJsUrl(
        context: Context?,
        fileName: String,
    ): String? {
        val is0 = try {
            context?.resources?.assets?.open(fileName)
        } catch (e: IOException) {
            null
        }

        val out = ByteArrayOutputStream()

        try {
            var b = ByteArray(1024)
            var len = 0
            // If the context or the asset is missing, is0 stays null, so the loop ends at once and
            // the result is just the prefix.
            while ((is0?.read(b) ?: -1).also { len = it } != -1) {
                out.write(b, 0, len)
            }
            out.close()
            is0?.close()
        } catch (e: IOException) {

        }

        val jsCode = out.toString()
        return "javascript:$jsCode"
    }
}
