/*
 * Masks an 11-digit number for display and returns any other input trimmed but unmasked.
 */
package dalsanex.ixrovik.listen.account.utils

/**
 * 手机号展示格式：11 位手机号隐藏中间 4 位（138****0000），其他长度原样展示
 */
object PhoneNumberFormatter {

    @JvmStatic
    fun format(phone: String?): String {
        // A null input becomes "" and is returned as is.
        val number = phone?.trim().orEmpty()
        if (number.length != 11 || !number.all { it.isDigit() }) return number
        // Keeps indices 0–2 and 7–10: "13800000000" becomes "138" + "****" + "0000".
        return number.substring(0, 3) + "****" + number.substring(7)
    }
}
