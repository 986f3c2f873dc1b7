/*
 * Groups two string constants inside LinkSubModule, an annotation kept only in source.
 */
package com.lordaren.rif.business.viewmodel.link

internal class LinkStatistics {

    @Retention(AnnotationRetention.SOURCE)
    internal annotation class LinkSubModule {
        companion object {
            const val ACCEPT = "invite_button"
            const val CHOOSE = "link_button"
        }
    }
}
