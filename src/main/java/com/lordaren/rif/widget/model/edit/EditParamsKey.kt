/*
 * Bundle key names read by the EditParams(Bundle) constructor, one for each of its eleven
 * properties, and each key's string equals its constant name. The @StringDef with SOURCE retention
 * lets lint check that a String parameter annotated @EditParamsKey receives one of these eleven
 * constants; the annotation is not kept at runtime.
 */
package com.lordaren.rif.widget.model.edit

import androidx.annotation.StringDef

@StringDef(EditParamsKey.EXTRA_TITLE, EditParamsKey.EXTRA_TITLE_COLOR, EditParamsKey.EXTRA_TEXT_COLOR, EditParamsKey.EXTRA_REMINDER, EditParamsKey.EXTRA_NEGATIVE_TEXT, EditParamsKey.EXTRA_NEGATIVE_COLOR, EditParamsKey.EXTRA_POSITIVE_TEXT, EditParamsKey.EXTRA_POSITIVE_COLOR, EditParamsKey.EXTRA_DEFAULT_TEXT, EditParamsKey.EXTRA_INPUT_TYPE, EditParamsKey.EXTRA_MAX_LENGTH)
@Retention(AnnotationRetention.SOURCE)
annotation class EditParamsKey {
    companion object {
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_TITLE_COLOR = "EXTRA_TITLE_COLOR"
        const val EXTRA_TEXT_COLOR = "EXTRA_TEXT_COLOR"
        const val EXTRA_REMINDER = "EXTRA_REMINDER"
        const val EXTRA_NEGATIVE_TEXT = "EXTRA_NEGATIVE_TEXT"
        const val EXTRA_NEGATIVE_COLOR = "EXTRA_NEGATIVE_COLOR"
        const val EXTRA_POSITIVE_TEXT = "EXTRA_POSITIVE_TEXT"
        const val EXTRA_POSITIVE_COLOR = "EXTRA_POSITIVE_COLOR"
        const val EXTRA_DEFAULT_TEXT = "EXTRA_DEFAULT_TEXT"
        const val EXTRA_INPUT_TYPE = "EXTRA_INPUT_TYPE"
        const val EXTRA_MAX_LENGTH = "EXTRA_MAX_LENGTH"
    }
}
