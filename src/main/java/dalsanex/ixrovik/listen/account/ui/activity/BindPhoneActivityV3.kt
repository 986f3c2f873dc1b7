package dalsanex.ixrovik.listen.account.ui.activity

import android.content.Context
import dalsanex.ixrovik.listen.account.model.ThirdLoginAndPhoneResponse
import router.RouterFacade

/**
 * The phone binding that a third-party sign-in must pass (route /account/bind/phone). The screen
 * itself is held by no file; its opener hands it the sign-in to complete.
 */
class BindPhoneActivityV3 private constructor() {
    companion object {
        @JvmStatic
        fun start(context: Context, response: ThirdLoginAndPhoneResponse?, fromDeviceManage: Boolean) {
            RouterFacade.getInstance().build("/account/bind/phone")
                .withSerializable("third_login_and_phone_response", response)
                .withBoolean("from_device_manage", fromDeviceManage)
                .navigation(context)
        }
    }
}
