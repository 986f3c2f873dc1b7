/*
 * Handles the setActionBtn bridge call. It reads hidden, type and content from the JSON in the
 * first argument and applies each non-empty value to the registry's right action bar. The host
 * context must be a FragmentActivity, or the page gets a failed reply. After the steps run, the
 * page gets status 0. Setting content also registers a handler that replies with status 1 when the
 * action bar invokes it, so one callback can respond more than once.
 */
package com.lordaren.rif.business.init.web.method

import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.contract.JsResponseCallback
import com.lordaren.rif.service.webbridge.core.contract.module.parse.ParseRequest
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser
import org.json.JSONException
import org.json.JSONObject

class SetActionBtnParser : SchemaParser() {

    @Throws(JSONException::class)
    override fun parseJsRequest(request: ParseRequest, callback: JsResponseCallback?): Boolean {
        Logger.i("SetActionBtnParser", "[parseJsRequest] args:${request.args?.get(0)}")

        val activity = webViewRef?.get()?.context

        // extract params to use
        val jsonObj = JSONObject(request.args?.get(0))
        val hidden = jsonObj.optString("hidden")
        val type = jsonObj.optString("type")
        val content = jsonObj.optString("content")

        if (activity !is FragmentActivity) {
            Logger.d(
                "SetActionBtnParser",
                "[parseJsRequest] #2 current context is not Activity，setTitle fail "
            )
            callback?.respond(false)
            return false
        }

        val rightBarAction = getRegistry()?.rightActionBarAction
        // #1 type
        if (type.isNotEmpty() && rightBarAction != null) {
            rightBarAction.setActionBtnType(type)
        }

        // #2 content
        if (content.isNotEmpty() && rightBarAction != null) {
            rightBarAction.setActionBtnContent(content) {
                val result = JSONObject().put("status", 1)
                callback?.respond(true, result)
            }
        }

        // #3 hidden
        if (hidden.isNotEmpty() && rightBarAction != null) {
            // Non-numeric hidden text such as "true" makes toInt throw a NumberFormatException,
            // and the status 0 reply below is then skipped.
            rightBarAction.setActionBtnHidden(hidden.toInt())
        }

        // Status 0 is sent no matter which fields were applied, even when the registry has no
        // action bar.
        val result = JSONObject().put("status", 0)
        callback?.respond(true, result)
        return true
    }

    override fun getNamespace(): String {
        return "setActionBtn"
    }

    override fun getChildParsers(): MutableList<SchemaParser> {
        return arrayListOf()
    }

}
