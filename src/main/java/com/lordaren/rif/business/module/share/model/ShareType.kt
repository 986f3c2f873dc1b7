/*
 * Groups the integer codes for share targets as constants on an annotation that is kept only in
 * source.
 */
package com.lordaren.rif.business.module.share.model

@Retention(AnnotationRetention.SOURCE)
annotation class ShareType {

    companion object {

        /**
         * Codes are grouped by tens: QQ targets start at 1, WeChat at 11, and Weibo and clipboard
         * are 21 and 22; 0 marks an unknown target.
         */
        const val UNKNOWN = 0
        /**
         * qq好友
         */
        const val QQ_FRIEND = 1

        /**
         * qq空间
         */
        const val QQ_ZONE = 2

        /**
         * 微信好友
         */
        const val WECHAT_FRIEND = 11
        /**
         * 微信朋友圈
         */
        const val WECHAT_MOMENT = 12

        /**
         * 微博
         */
        const val WEIBO = 21

        /**
         * 剪切板
         */
        const val CLIPBOARD = 22
    }
}
