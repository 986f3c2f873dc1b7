/*
 * Maps a stored ordinal back to LocalResStatus; out-of-range values such as -1 fall back to GOOD.
 */
package com.lordaren.kuikly.common.knative.kuikly.loader.data

import com.tencent.rdelivery.reshub.api.LocalResStatus

internal class KuiklyLoaderExt {
    companion object {
        @JvmStatic
        fun fromStatus(status: Int): LocalResStatus {
            return LocalResStatus.values().getOrNull(status) ?: LocalResStatus.GOOD
        }
    }
}
