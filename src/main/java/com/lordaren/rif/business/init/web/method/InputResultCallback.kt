/*
 * Sends the result of an input dialog back to the web page as a successful reply, with the input
 * converted to JSON.
 */
package com.lordaren.rif.business.init.web.method

import com.lordaren.rif.service.webbridge.core.contract.JsResponseCallback
import com.lordaren.rif.widget.dialog.InputFragment
import com.lordaren.rif.widget.model.input.InputOut

class InputResultCallback(private val callback: JsResponseCallback?) : InputFragment.InputListener {
    override fun onResult(inputOut: InputOut) {
        callback?.respond(success = true, data = inputOut.toJson())
    }
}
