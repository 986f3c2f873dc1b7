package dalsanex.ixrovik.listen.account.model

import java.io.Serializable

/** Whether the user signed in today (1), in the daily sign-in and in the sign-in activity. */
class UserSignStatus : Serializable {
    var signStatus: Int = 0
    var activitySignStatus: Int = 0
}
