package keycodec

import android.util.Base64

/** The media key of a song's address: the server sends it Base64-encoded. */
object KeyCodec {
    /** [key] decoded to its text; "" when it is empty or not Base64. */
    @JvmStatic
    fun decode(key: String?): String {
        if (key.isNullOrEmpty()) return ""
        return try {
            String(Base64.decode(key, Base64.DEFAULT), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            ""
        }
    }
}
