/*
 * Forwards a profile jump request from the UI to ProfileBusiness, which is obtained through the
 * view model context. When no business is available the call only logs and does nothing else.
 */
package com.lordaren.rif.business.viewmodel.profile

import android.content.Context

import com.lordaren.rif.business.init.business.profile.ProfileBusiness
import com.lordaren.rif.business.init.business.profile.ProfileJumpData
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger

class ProfileViewModel(context: VMContext) : BaseViewModel(context) {

    companion object {
        private const val TAG = "ProfileViewModel"
    }

    private val profileBusiness: ProfileBusiness? by context.businesses(ProfileBusiness::class.java)

    fun jump(context: Context, data: ProfileJumpData) {
        Logger.i(TAG, "[jump]")
        profileBusiness?.jump(context, data) ?: Logger.d(TAG, "[jump] no business found.")
    }

}
