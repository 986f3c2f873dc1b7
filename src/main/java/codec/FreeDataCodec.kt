package codec

import android.util.Base64

/**
 * The form in which the free-mode info is kept in the device store: the JSON's UTF-8 bytes in Base64.
 */
object FreeDataCodec {
    fun encode(json: String?): String =
        if (json.isNullOrEmpty()) "" else Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    fun decode(data: String): String = String(Base64.decode(data, Base64.NO_WRAP), Charsets.UTF_8)
}
