/*
 * Holds only the static formatPhone helper, which splits a number at its first dash and masks the
 * part after it.
 */
package dalsanex.ixrovik.listen.account.ui.viewmodel

import androidx.lifecycle.ViewModel
import dalsanex.ixrovik.listen.account.utils.PhoneNumberFormatter

/**
 * 手机验证码页面的 ViewModel；提示“验证码已发送至”时用 formatPhone 展示手机号
 */
class PhoneCodeViewModel : ViewModel() {
    companion object {
        /** 带区号的号码（+86-13800000000）展示为“+86 138****0000” */
        @JvmStatic
        fun formatPhone(phone: String?): String {
            // With limit 2 only the first dash splits: "+86-13800000000" gives ["+86",
            // "13800000000"]; null becomes "" and gives [""].
            val parts = phone.orEmpty().split("-", limit = 2)
            // With no dash the whole string is formatted, so null or "" returns "".
            return if (parts.size == 2) "${parts[0]} ${PhoneNumberFormatter.format(parts[1])}"
            else PhoneNumberFormatter.format(parts[0])
        }
    }
}
