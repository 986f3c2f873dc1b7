package dalsanex.ixrovik.listen.account.model

import java.io.Serializable

/** Whether the sign-in reminder in the device calendar is to be kept going. */
class UserCalendarSignConfigs : Serializable {
    var writeCalendar: Boolean = false
}
