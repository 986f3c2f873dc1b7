package request

import com.zaltatro.kuikly.pages.lanren.network.RequestMethod
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/**
 * An action of the user on songs ([operateType]; 6 uncollects them), the songs' ids comma-joined
 * in [songMids]. The server answers {"status", "msg"}.
 */
class UserOperateRequest(operateType: Int, songMids: String) : RequestTarget() {
    override var method: RequestMethod = RequestMethod.POST
    override var url: String = "/yyting/user/operate"

    init {
        params["operateType"] = operateType
        params["songMids"] = songMids
    }
}
