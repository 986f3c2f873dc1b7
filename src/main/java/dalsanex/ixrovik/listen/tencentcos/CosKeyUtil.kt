package dalsanex.ixrovik.listen.tencentcos

import java.io.File
import java.util.UUID

/** Object keys in the cloud store for files that the server gave no key for. */
object CosKeyUtil {

    /** A key unique to this upload that keeps the file's name: "upload/<random>_<name>". */
    @JvmStatic
    fun create(path: String): String = "upload/${UUID.randomUUID().toString().replace("-", "")}_${File(path).name}"
}
