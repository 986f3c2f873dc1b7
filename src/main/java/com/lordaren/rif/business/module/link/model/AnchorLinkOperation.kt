/*
 * Int codes for link operations: 0 means no request, and 1 to 5 are request, accept, cancel,
 * refuse and disconnect.
 */
package com.lordaren.rif.business.module.link.model

/**
 * 连麦的相关操作, 包括无/请求/同意/取消/拒绝/断开
 * 0,1,2,3,4,5
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
@Retention(value = AnnotationRetention.SOURCE)
annotation class AnchorLinkOperation {
    companion object {
        const val REQUEST_NONE: Int = 0
        const val REQUEST_LINK: Int = 1
        const val REQUEST_ACCEPT_LINK: Int = 2
        const val REQUEST_CANCEL_LINK: Int = 3
        const val REQUEST_REFUSE_LINK: Int = 4
        /**
         * Disconnect is 5 here but 7 in AnchorLinkIMType, so the two code sets cannot be swapped.
         */
        const val REQUEST_DISCONNECT: Int = 5
    }
}
