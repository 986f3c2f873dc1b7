/*
 * Groups the result codes for failed kick and failed mute operations on the info card as
 * constants.
 */
package com.lordaren.rif.business.viewmodel.infocard.model

//操作返回码
@Retention(AnnotationRetention.SOURCE)
annotation class InfoCardOperationCode {
    companion object {
        const val KICK_USER_FAIL_CODE = 1000310
        const val MUTE_USER_FAIL_CODE = 1000311
    }
}
