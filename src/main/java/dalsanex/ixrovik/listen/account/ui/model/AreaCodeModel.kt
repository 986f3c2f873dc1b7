/*
 * Holds one chosen region name with its dialing code, and can be put in a Bundle or Intent as a
 * Serializable extra.
 */
package dalsanex.ixrovik.listen.account.ui.model

import java.io.Serializable

/**
 * 手机号的国家/地区区号：regionDesc 地区名，regionCode 区号（如 +86）
 */
data class AreaCodeModel(
    val regionDesc: String,
    val regionCode: String
) : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID keeps serialized copies readable while the fields stay the
         * same.
         */
        private const val serialVersionUID: Long = 1L
    }
}
