/*
 * Holds the string keys that name each bottom-bar entry in statistics, such as the control area,
 * direct message, report, room management and more actions. SubModule has source retention, so it
 * is gone after compilation and only its companion constants are used.
 */
package com.lordaren.rif.business.viewmodel.bottomoperation.model

object BottomOperationStatistics {
    @Retention(AnnotationRetention.SOURCE)
    annotation class SubModule {
        companion object {
            const val ENTRY_MEDIA_CONTROLLER = "control_area"
            const val ENTRY_MESSAGE = "direct_message"
            const val ENTRY_INFORM = "report"
            const val ENTRY_ROOM_MANAGEMENT = "room_management"
            const val ENTRY_FEEDBACK = "feedback_suggestion"
            const val ENTRY_MORE = "more_actions"
            const val ENTRY_ANNOUNCEMENT = "notice"
            const val ENTRY_ANNOUNCEMENT_ACTION = "notice_cancel_post"
        }
    }
}
