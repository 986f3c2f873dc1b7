/*
 * Business contract that jumps to a profile described by ProfileData, given a Context.
 */
package com.lordaren.rif.business.init.business.profile

import android.content.Context
import com.lordaren.rif.framework.core.business.Business

interface ProfileBusiness : Business {

    fun jump(context: Context, data: ProfileData)
}
