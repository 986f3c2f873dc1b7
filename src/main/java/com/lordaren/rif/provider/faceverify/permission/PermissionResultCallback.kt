package com.lordaren.rif.provider.faceverify.permission

/**
 * The answer to a PermissionFragment's request: the permissions granted, those denied that may be
 * asked again, and those refused for good.
 */
interface PermissionResultCallback {
    fun onPermissionResult(
        permissionGranted: MutableList<String>?,
        permissionNeedRequest: MutableList<String>?,
        permissionRefused: MutableList<String>?
    )
}
