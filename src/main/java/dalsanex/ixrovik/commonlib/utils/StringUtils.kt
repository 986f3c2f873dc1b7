package dalsanex.ixrovik.commonlib.utils

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

object StringUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** True for a text with characters; the compiler then knows it is not null. */
    @OptIn(ExperimentalContracts::class)
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean {
        contract { returns(true) implies (text != null) }
        return !text.isNullOrEmpty()
    }
}
