/*
 * Integer codes for PK requests an anchor or viewer can send, kept as a source-only annotation
 * that marks Int classes, parameters and types.
 */
package com.lordaren.rif.business.module.pk.model

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE
)
annotation class AnchorPKOperation {

    companion object {
        /**
         * Zero means no request is in progress.
         */
        const val REQUEST_NONE = 0

        const val REQUEST_FRIEND_PK = 1          //请求关注PK

        const val REQUEST_CANCEL_FRIEND_PK = 2   //主播取消PK

        const val REQUEST_ACCEPT_FRIEND_PK = 3   //主播同意PK

        const val REQUEST_REFUSE_FRIEND_PK = 4   //主播拒绝PK

        const val REQUEST_DISCONNECT = 5   //观众申请断开的时候用

        /**
         * Random-PK codes start at 11, apart from the friend-PK codes 1 to 5, so the two flows
         * never share a value.
         */
        const val REQUEST_RANDOM_PK = 11         //请求主播PK

        const val REQUEST_CANCEL_RANDOM_PK = 12  //取消主播PK

        const val REQUEST_ACCEPT_RANDOM_PK = 13  //主播同意PK

    }
}
