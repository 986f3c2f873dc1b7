/*
 * Codes for where a resource is loaded from: unknown, a local path or a remote URL; MedalInfo
 * checks resourceLoadType against them.
 */
package com.lordaren.rif.business.viewmodel.privilege.model

import androidx.annotation.IntDef

/**
 * 资源路径标识
 */
@IntDef(value = [ResourcePathType.Unknown, ResourcePathType.LocalPath, ResourcePathType.RemoteUrl])
@Retention(AnnotationRetention.SOURCE)
annotation class ResourcePathType {
    companion object {
        const val Unknown = 0
        const val LocalPath = 1
        const val RemoteUrl = 2
    }
}
