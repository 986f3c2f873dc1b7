package com.lordaren.rif.provider.faceverify.permission

/**
 * The answer to a PermissionFragment's request: the permissions granted, those denied that may be
 * asked again, and those refused for good.
 */
interface PermissionResultCallback {
    fun onPermissionResult(granted: List<String>, needRequest: List<String>, refused: List<String>)
}
