/*
 * Codes for how a medal is drawn: unknown, picture only, or picture with text; IntDef restricts
 * annotated Ints to these three.
 */
package com.lordaren.rif.business.viewmodel.privilege.model

import androidx.annotation.IntDef

@IntDef(value = [MedalDisplayType.DisplayTypeUnknown, MedalDisplayType.DisplayTypePicture, MedalDisplayType.DisplayTypePicText])
@Retention(AnnotationRetention.SOURCE)
annotation class MedalDisplayType {
    companion object {

        const val DisplayTypeUnknown = 0
        const val DisplayTypePicture = 1
        const val DisplayTypePicText = 2
    }
}
