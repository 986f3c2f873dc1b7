package viplevelapi

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/** The member's level profile: level, growth value, points and the dates levels were reached. */
class UserLevelProfileRequest : RequestTarget() {
    override var url: String = "/yyting/vip/level/profile"
}
