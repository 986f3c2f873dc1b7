/*
 * Int states of a link, 0 to 3, which LinkAnchorInfo compares with connStatus in its status
 * helpers.
 */
package com.lordaren.rif.business.module.link.model

/**
 * 连麦的状态
 */
@Retention(value = AnnotationRetention.SOURCE)
annotation class AnchorLinkStatus {
    companion object {
        const val IDLE: Int = 0
        const val RUNNING: Int = 1
        const val INVITING: Int = 2
        const val ACCEPTING: Int = 3
    }
}
