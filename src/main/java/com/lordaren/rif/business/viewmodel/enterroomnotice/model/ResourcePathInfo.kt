/*
 * Holds a resource location that is either a local file path or a remote path, chosen by pathType,
 * and resolves it through getResourcePath.
 */
package com.lordaren.rif.business.viewmodel.enterroomnotice.model

import com.blankj.utilcode.util.FileUtils

class ResourcePathInfo {
    private var pathType: Int = 0
    private var pathLocal: String = ""
    private var pathRemote: String = ""

    fun getPathLocal(): String {
        return pathLocal
    }

    fun getPathRemote(): String {
        return pathRemote
    }

    fun getPathType(): Int {
        return pathType
    }

    fun getResourcePath(): String {
        // Type 1 yields the local path only if that file exists, and type 2 yields the remote path
        // unchanged. Any other type, including the default 0, yields an empty string.
        return when (pathType) {
            LOCAL -> {
                return if (FileUtils.isFileExists(pathLocal)) pathLocal else ""
            }
            REMOTE -> pathRemote
            else -> ""
        }
    }

    fun setPathLocal(pathLocal: String) {
        this.pathLocal = pathLocal
    }

    fun setPathRemote(pathRemote: String) {
        this.pathRemote = pathRemote
    }

    fun setPathType(pathType: Int) {
        this.pathType = pathType
    }

    companion object {
        private const val LOCAL = 1
        private const val REMOTE = 2
    }
}
