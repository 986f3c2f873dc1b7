/*
 * Shows a numeric input dialog for gift amounts and accepts only whole numbers from 1 up to a
 * caller-supplied maximum. The companion builds an InputIn with number type, a limit of "10", a
 * confirm action and the maximum, then shows it through InputFragment.Builder. When the user
 * confirms, the base confirm runs only for values within range.
 */
package com.lordaren.rif.business.delegate.gift.dialog

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.widget.dialog.CommonToast
import com.lordaren.rif.widget.dialog.InputFragment
import com.lordaren.rif.widget.model.input.InputIn

@DialogRouter(
    tag = "GiftInputFragment"
)
class GiftInputFragment : InputFragment() {

    companion object Launcher {
        fun show(parent: Fragment, maxValue: Int, listener: InputFragment.InputListener) {
            val limit = "10"
            val inputIn = InputIn()
            inputIn.type = "number"
            inputIn.hint = parent.getString(R.string.rif_business_gift_input_fragment_hint)
            inputIn.limit = limit
            inputIn.action = "confirm"
            inputIn.maxValue = maxValue.toString()
            val builder = InputFragment.Builder(parent)
            builder.setInputIn(inputIn)
            builder.setListener(listener)

            // The tag passed here matches the DialogRouter tag on the class.
            builder.show("GiftInputFragment")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Empty text returns silently and keeps the dialog as it is.
     */
    override fun onConfirm() {
        if (TextUtils.isEmpty(getEditorText())) {
            return
        } else {
            val curValue = try {
                // Non-numeric or overflowing text, such as "99999999999", throws here, so the
                // field is cleared and nothing is confirmed.
                etInput.text.toString().toInt()
            } catch (ignore: Exception) {
                etInput.setText("")
                return
            }

            // Only values in 1..maxValue are accepted
            val maxValue = this.maxValue
            if (1 <= curValue && maxValue >= curValue) {
                super.onConfirm()
            } else {
                // With maxValue 3, input 0 clears the field, while 5 shows the warning and keeps
                // the text.
                if (curValue <= 0) {
                    etInput.setText("")
                } else {
                    val warningText = getString(
                        R.string.rif_business_gift_input_fragment_over_max,
                        this.maxValue)
                    CommonToast.showWarningText(requireContext(), warningText)
                }
            }
        }
    }
}
