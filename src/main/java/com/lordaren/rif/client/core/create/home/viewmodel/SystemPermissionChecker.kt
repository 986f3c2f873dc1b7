/*
 * Fails an Rx map chain with SystemPermissionDenied when a permission result is false, and passes
 * true through after logging it with the room type.
 */
package com.lordaren.rif.client.core.create.home.viewmodel

import com.lordaren.rif.client.core.create.home.model.repo.CreateLiveException
import com.lordaren.rif.service.log.Logger

import io.reactivex.functions.Function

/**
 * This uses the controller's tag string, so these logs appear under the same tag.
 */
private const val TAG = "CreateFlowControllerImpl"

class SystemPermissionChecker (
    private val roomType: Int
) : Function<Boolean, Boolean> {
    override fun apply(it: Boolean): Boolean {
        if (!it) {
            throw CreateLiveException.SystemPermissionDenied("create live one of the system permission does not permit,currentType:$roomType")
        }
        Logger.info(TAG, "[dispatchSystemPermissionFlow] permissions are allow ,roomType:$roomType")
        return it
    }
}
