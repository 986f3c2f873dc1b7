package sa

import java.io.File

/** Checks downloaded page resources before a page is attached to them. */
object KuiklyResourceManager {
    /** Whether [path] names a readable directory of [type] resources ("Assets", "Code"). */
    fun checkResource(type: String, path: String): Boolean {
        if (path.isEmpty()) return false
        val dir = File(path)
        return dir.isDirectory && dir.canRead() && (dir.list()?.isNotEmpty() == true)
    }

    /** Like [checkResource]; [samePath] tells that code and assets share the directory. */
    fun verifyResource(type: String, path: String, samePath: Boolean): Boolean = checkResource(type, path)

    fun exists(type: String, path: String): Boolean = checkResource(type, path)

    fun validate(type: String, path: String, samePath: Boolean): Boolean = verifyResource(type, path, samePath)
}
