/*
 * Holds the string tags that mark which PK sub-module an action came from: matching straight away,
 * the PK button, or accepting an invitation.
 */
package com.lordaren.rif.business.viewmodel.pk

import kotlin.annotation.AnnotationRetention

class PKStatistics {

    @Retention(AnnotationRetention.SOURCE)
    annotation class PKSubModule {
        companion object {
            const val MATCH = "match_immediately"
            const val CHOOSE = "pk_button"
            const val ACCEPT = "accept_invitation"
        }
    }
}
