/*
 * Integer and string constants for create-flow agreement tracking, room-availability results and
 * cover size.
 */
package com.lordaren.rif.client.core.create.home.model

class CreateConstant {

    object CreateFirstTimeDef {
        /**
         * A stored count equal to this means the agreement has not been read.
         */
        const val UNREAD_AGREEMENT_TIMES = -1
        const val USER_READ_USER_AGREEMENT_KEY_PREFIX = "READ_USER_AGREEMENT_"
    }

    object CreateAvailableDef {
        const val REMOTE_NEW = 0
        const val REMOTE_DENIED = 1
        const val REMOTE_EXISTED = 2
        const val REMOTE_BANNED = 3
    }

    object CoverDef {
        const val MIN_RESOLUTION_PIXEL = 500
    }
}
