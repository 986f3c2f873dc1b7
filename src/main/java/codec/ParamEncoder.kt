package codec

import android.util.Base64

/**
 * Encodes a request parameter as URL-safe Base64 of its UTF-8 bytes; null gives an empty string.
 */
object ParamEncoder {
    @JvmStatic
    fun encode(value: String?): String {
        if (value.isNullOrEmpty()) {
            return ""
        }
        return Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP)
    }
}
