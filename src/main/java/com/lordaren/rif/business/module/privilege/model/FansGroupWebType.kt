/*
 * Source-only annotation whose int constants, 0 to 5, are the type values passed to
 * showFansGroupWebView.
 */
package com.lordaren.rif.business.module.privilege.model

@Retention(AnnotationRetention.SOURCE)
annotation class FansGroupWebType {
    companion object {
        const val H5_FANS_GROUP_DEFAULT = 0

        const val H5_FANS_GROUP_LIST = 1

        const val H5_FANS_GROUP_NAME = 2

        const val H5_FANS_GROUP_OPEN = 3

        const val H5_FANS_GROUP_TASK = 4

        const val HE_FANS_GROUP_INTIMACY = 5
    }
}
