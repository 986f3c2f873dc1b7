package com.lordaren.rif.service.storage

/**
 * A folder under "rif/" in one of the storage roots.
 */
data class StorageDirectory(val dirName: String)

/**
 * The folders the storage service hands out.
 */
object StorageDirectories {
    @JvmStatic
    val default = StorageDirectory("default")

    private val root = StorageDirectory("live")

    private val mediaRoot = StorageDirectory("media")

    @JvmStatic
    fun root(): StorageDirectory = root

    @JvmStatic
    fun mediaRoot(): StorageDirectory = mediaRoot
}
