/*
 * Integer codes for the kinds of bottom-bar operation, from web page through gift and room
 * management to convenient gift; an OperationModel's type field holds one. Source retention means
 * the annotation is gone after compilation.
 */
package com.lordaren.rif.business.viewmodel.bottomoperation.model

@Retention(AnnotationRetention.SOURCE)
annotation class OperationType {
    companion object {
        const val WEB = 1
        const val MICROPHONE = 2
        const val SHARE = 3
        const val SONG = 4
        const val PK = 5
        const val LINK = 6
        const val GIFT = 7
        const val BEAUTY = 8
        const val QUALITY = 9
        const val ANNOUNCEMENT = 10
        const val BACKGROUND = 11
        const val FEEDBACK = 12
        const val INFORM = 13
        const val MEDIA_CONTROLLER = 14
        const val MESSAGE = 15
        const val ROOM_MANAGEMENT = 16
        const val CONVENIENT_GIFT = 17

        /**
         * MORE uses zero, which is also the value a model's type field starts with.
         */
        const val MORE = 0
    }
}
