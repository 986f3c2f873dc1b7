package viplevelapi

import com.zaltatro.kuikly.pages.lanren.network.RequestMethod
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/** Signs the member in for today's growth task. */
class SignInRequest : RequestTarget() {
    override var method: RequestMethod = RequestMethod.POST
    override var url: String = "/yyting/vip/level/signIn"
}
