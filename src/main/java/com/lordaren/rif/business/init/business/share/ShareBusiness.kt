/*
 * Business contract for sharing ShareData from a Context, with a ShareCallback supplied by the
 * caller.
 */
package com.lordaren.rif.business.init.business.share

import android.content.Context
import com.lordaren.rif.business.module.share.model.ShareData
import com.lordaren.rif.framework.core.business.Business

interface ShareBusiness : Business {

    fun share(context: Context, data: ShareData, callback: ShareCallback)
}
