package dalsanex.ixrovik.baseutil.utils

import java.security.MessageDigest

/** Hashes of strings, for names that must be the same for the same input (cache files). */
object HashUtils {
    /** The MD5 of [value]'s UTF-8 bytes, as 32 lower-case hex digits. */
    @JvmStatic
    fun hash(value: String): String =
        MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
