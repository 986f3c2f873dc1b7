package events

/** The user-centre refresh, under the name the Kuikly receiver imports. */
typealias RefreshEvent = re.UserCenterEvent
