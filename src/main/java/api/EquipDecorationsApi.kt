package api

import com.zaltatro.kuikly.pages.lanren.network.RequestMethod
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/** Wears (opType 1) or takes off (opType 2) one of the user's decorations; the caller puts its ids in params. */
class EquipDecorationsApi : RequestTarget() {
    override var method: RequestMethod = RequestMethod.POST
    override var url: String = "/yyting/user/equipDecorations"
}
