/*
 * Handles the showKeyboard bridge call. It builds an InputIn from the JSON in the first argument
 * and opens an input dialog, and InputResultCallback sends the dialog's result back to the page.
 * The nested dialog class checks numeric input in onCancel3. Values from 1 to maxValue go on to
 * the base handling, and other values are cleared or capped. The builder opens the dialog under
 * the same tag that the DialogRouter annotation uses.
 */
package com.lordaren.rif.business.init.web.method

import android.text.InputType
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.contract.JsResponseCallback
import com.lordaren.rif.service.webbridge.core.contract.module.parse.ParseRequest
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser
import com.lordaren.rif.widget.dialog.CommonToast
import com.lordaren.rif.widget.dialog.InputFragment
import com.lordaren.rif.widget.model.input.InputIn
import org.json.JSONException
import org.json.JSONObject

/**
 * method: showKeyboard
 */
class ShowKeyBoardParser : SchemaParser() {

    @Throws(JSONException::class)
    override fun parseJsRequest(request: ParseRequest, callback: JsResponseCallback?): Boolean {
        Logger.i("ShowKeyBoardParser", "[parseJsRequest] args:${request.args?.get(0)}")
        val activity = webViewRef?.get()?.context
        val jsonObj: JSONObject = JSONObject(request.args?.get(0))
        // If the context is not a FragmentActivity, no dialog is shown and the callback is never
        // answered, but the method still returns true.
        if (activity is FragmentActivity) {
            val inputIn = InputIn(jsonObj)
            WebInputFragment.show(activity, inputIn, InputResultCallback(callback))
        }
        return true
    }

    override fun getNamespace(): String {
        return "showKeyboard"
    }

    @DialogRouter(tag = "WebInputFragment")
    class WebInputFragment : InputFragment() {

        override fun onDestroyView() {
            super.onDestroyView()
        }

        /**
         * Example with maxValue 10: "5" goes to the base handling. "0" or "-3" clears the field.
         * "25" shows a warning and sets the text to "10". "abc" or a number too large for Int,
         * such as "99999999999", fails toInt and clears the field. Empty text returns with no
         * further action.
         */
        override fun onCancel3() {
            if (TextUtils.isEmpty(getEditorText())) {
                return
            }
            // Input types other than number skip the checks and go straight to the base handling.
            if (etInput.inputType == InputType.TYPE_CLASS_NUMBER) {
                val num = try {
                    etInput.text.toString().toInt()
                } catch (e: Exception) {
                    etInput.setText("")
                    return
                }
                if (num in 1..maxValue) {
                    super.onCancel3()
                    return
                }

                if (num <= 0) {
                    etInput.setText("")
                } else {
                    CommonToast.showWarningText(
                        requireContext(),
                        errorTips ?: getString(R.string.rif_business_js_bridge_showkeyboard_tip_input_over_max, maxValue)
                    )
                    // Base onCancel3 is not called after capping, so the user sees the corrected
                    // value and has to act again.
                    etInput.setText("$maxValue")
                }
            } else {
                super.onCancel3()
            }

        }

        companion object {
            /**
             * Builds the dialog from the InputIn and listener, then shows it under the tag
             * "WebInputFragment".
             */
            fun show(activity: FragmentActivity, inputIn: InputIn, listener: InputFragment.InputListener) {
                val build = InputFragment.Builder(activity)
                build.setInputIn(inputIn)
                build.setListener(listener)
                build.show("WebInputFragment")
            }
        }

    }

    override fun getChildParsers(): MutableList<SchemaParser> {
        return mutableListOf()
    }
}
