/*
 * Key names under which both InputIn constructors look up each setting, so a Bundle or JSON object
 * built for an input box must use exactly these strings; the annotation exists only for lint.
 */
package com.lordaren.rif.widget.model.input

import androidx.annotation.StringDef

/**
 * 输入框需要的参数
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
  InputInKey.recordKey,
  InputInKey.type,
  InputInKey.hint,
  InputInKey.defaultText,
  InputInKey.limit,
  InputInKey.action,
  InputInKey.maxValue,
  InputInKey.errorTips)
annotation class InputInKey {
  companion object {
    const val recordKey = "recordKey"
    const val type = "type"
    const val hint = "hint"
    const val defaultText = "defaultText"
    const val limit = "limit"
    const val action = "action"
    const val maxValue = "maxValue"
    const val errorTips = "errorTips"
  }
}
