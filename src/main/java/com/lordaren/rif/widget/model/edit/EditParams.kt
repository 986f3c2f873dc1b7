/*
 * Mutable settings for an edit dialog's title, input field and two buttons, serializable so they
 * can travel in a Bundle or Intent. They can be built directly or from a Bundle whose keys are the
 * EditParamsKey constants.
 */
package com.lordaren.rif.widget.model.edit

import android.os.Bundle
import android.text.InputType
import java.io.Serializable

data class EditParams(
    var title: String? = null,
    var titleColor: Int = 0,
    var inputType: Int = InputType.TYPE_CLASS_TEXT,
    var maxLength: Int = 0,
    var defaultText: String? = null,
    var textColor: Int = 0,
    var reminder: String? = null,
    var negativeText: String? = null,
    var negativeColor: Int = 0,
    var positiveText: String? = null,
    var positiveColor: Int = 0
) : Serializable {
    /**
     * A null Bundle or a missing key yields the primary constructor's defaults: null strings, 0
     * colors and maxLength, and TYPE_CLASS_TEXT as the input type.
     */
    constructor(bundle: Bundle?): this(
        title = bundle?.getString(EditParamsKey.EXTRA_TITLE),
        titleColor = bundle?.getInt(EditParamsKey.EXTRA_TITLE_COLOR, 0) ?: 0,
        inputType = bundle?.getInt(EditParamsKey.EXTRA_INPUT_TYPE, InputType.TYPE_CLASS_TEXT) ?: InputType.TYPE_CLASS_TEXT,
        maxLength = bundle?.getInt(EditParamsKey.EXTRA_MAX_LENGTH, 0) ?: 0,
        defaultText = bundle?.getString(EditParamsKey.EXTRA_DEFAULT_TEXT),
        textColor = bundle?.getInt(EditParamsKey.EXTRA_TEXT_COLOR, 0) ?: 0,
        reminder = bundle?.getString(EditParamsKey.EXTRA_REMINDER),
        negativeText = bundle?.getString(EditParamsKey.EXTRA_NEGATIVE_TEXT),
        negativeColor = bundle?.getInt(EditParamsKey.EXTRA_NEGATIVE_COLOR, 0) ?: 0,
        positiveText = bundle?.getString(EditParamsKey.EXTRA_POSITIVE_TEXT),
        positiveColor = bundle?.getInt(EditParamsKey.EXTRA_POSITIVE_COLOR, 0) ?: 0
    )
}
