/*
 * Handles the "profile" bridge call by reading a uin from the first argument and opening the
 * profile page through ProfileBusiness. It answers false when the web view's context or the
 * business is unavailable, and true after the jump.
 */
package com.lordaren.rif.business.init.web.method

import com.lordaren.rif.business.init.business.profile.ProfileBusiness
import com.lordaren.rif.business.init.business.profile.ProfileParams
import com.lordaren.rif.framework.core.business.BusinessManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.contract.JsResponseCallback
import com.lordaren.rif.service.webbridge.core.contract.module.parse.ParseRequest
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser
import org.json.JSONObject

class ProfileParser : SchemaParser() {

    private val profileBusiness: ProfileBusiness? by lazy {
        BusinessManager.getBusiness(ProfileBusiness::class.java)
    }

    override fun getNamespace(): String = "profile"

    override fun parseJsRequest(request: ParseRequest, callback: JsResponseCallback?): Boolean {
        Logger.i("ProfileParser", "[parseJsRequest] args:${request.getArgs()?.get(0)}")

        val uin = JSONObject(request.getArgs()?.get(0)).optString("uin")
        val context = request.getWebView()?.context
        val params = ProfileParams()
        try {
            // A non-numeric or empty uin only logs an error; the jump still proceeds with params
            // whose uin was not set by this call.
            params.setUin(uin.toLong())
        } catch (e: Exception) {
            Logger.e("ProfileParser", "[parseJsRequest] invalid uin: $uin")

        }
        // The business lookup is skipped when there is no context; either value being missing
        // leads to a false response.
        val profile = if (context != null) profileBusiness else null
        if (context != null && profile != null) {
            profile.jump(context, params)
        } else {
            Logger.e("ProfileParser", "[parseJsRequest] context is null")
            callback?.onResponse(false)
            return true
        }
        callback?.onResponse(true)

        return true
    }

    override fun getChildParsers(): MutableList<SchemaParser> {
        return ArrayList()
    }


}
