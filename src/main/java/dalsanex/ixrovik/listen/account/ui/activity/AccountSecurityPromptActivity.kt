package dalsanex.ixrovik.listen.account.ui.activity

import android.os.Bundle

/**
 * The arguments of the prompt to bind a phone before removing a device (route
 * /account/security/prompt). The screen itself is held by no file.
 */
class AccountSecurityPromptActivity private constructor() {
    companion object {
        @JvmStatic
        fun createBundle(type: Int, uuid: String?, recordId: String?): Bundle = Bundle().apply {
            putInt("type", type)
            putString("uuid", uuid)
            putString("record_id", recordId)
        }
    }
}
