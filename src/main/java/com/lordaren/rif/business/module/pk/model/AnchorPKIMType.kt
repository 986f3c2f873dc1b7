/*
 * Integer message-type codes for PK link requests and their outcomes; the annotation has source
 * retention, so it leaves nothing in the compiled classes.
 */
package com.lordaren.rif.business.module.pk.model

@Retention(AnnotationRetention.SOURCE)
annotation class AnchorPKIMType {
    companion object {
        const val REQUEST_LINK = 1              //请求连麦

        const val REQUEST_LINK_TIMEOUT = 2      //请求连麦超时

        const val REQUEST_CANCEL_LINK = 3       //取消连麦

        const val REQUEST_REFUSE_LINK = 4       //连麦拒绝

        const val REQUEST_LINK_EXCEPTION = 5     //连麦异常

        const val REQUEST_START = 6             //观众连麦请求PK开始

        const val REQUEST_DISCONNECT = 7        //申请解除连麦

        /**
         * This code jumps from 7 to 10, so 8 and 9 are not defined here.
         */
        const val UPDATE_STATUS = 10            //5秒间隔请求状态
    }
}
