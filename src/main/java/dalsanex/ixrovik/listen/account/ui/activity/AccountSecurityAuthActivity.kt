package dalsanex.ixrovik.listen.account.ui.activity

import android.os.Bundle

/**
 * The arguments of the account security check (route /account/security/auth) that removing a
 * device asks for. The screen itself is held by no file; only the arguments its openers hand it
 * are written.
 */
class AccountSecurityAuthActivity private constructor() {
    companion object {
        /**
         * The check of [type] for removing device [uuid] or record [recordId] in [scene], with the
         * phone, area code and token known so far and the third-party sign-in being completed.
         */
        @JvmStatic
        fun createBundle(
            type: Int, uuid: String?, recordId: String?, scene: Int,
            phone: String?, areaCode: String?, token: String?, extra: java.io.Serializable?
        ): Bundle = Bundle().apply {
            putInt("type", type)
            putString("uuid", uuid)
            putString("record_id", recordId)
            putInt("scene", scene)
            putString("phone", phone)
            putString("area_code", areaCode)
            putString("token", token)
            putSerializable("extra", extra)
        }
    }
}
