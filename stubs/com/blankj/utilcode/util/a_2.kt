// Stand-in: the short name under which the app's code calls utilcodex's FileUtils (served by
// com.blankj:utilcodex); each member hands on to FileUtils.
package com.blankj.utilcode.util

object a_2 {
    @JvmStatic
    fun e(filePath: String?): Boolean = FileUtils.isFileExists(filePath)

    @JvmStatic
    fun h(filePath: String?, newName: String?): Boolean = FileUtils.rename(filePath, newName)
}
