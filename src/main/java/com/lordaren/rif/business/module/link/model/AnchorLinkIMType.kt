/*
 * Int codes for link message kinds, numbered 1 to 7: request, timeout, cancel, refuse, exception,
 * start and disconnect.
 */
package com.lordaren.rif.business.module.link.model

/**
 * Source retention leaves no runtime check, so any Int passes.
 */
@Retention(value = AnnotationRetention.SOURCE)
annotation class AnchorLinkIMType {
    companion object {
        const val REQUEST_LINK: Int = 1
        const val REQUEST_LINK_TIMEOUT: Int = 2
        const val REQUEST_CANCEL_LINK: Int = 3
        const val REQUEST_REFUSE_LINK: Int = 4
        const val REQUEST_LINK_EXCEPTION: Int = 5
        const val REQUEST_START: Int = 6
        const val REQUEST_DISCONNECT: Int = 7
    }
}
