/*
 * Input box type names; default is also what InputIn falls back to when no type is supplied.
 */
package com.lordaren.rif.widget.model.input

import androidx.annotation.StringDef

/**
 * 输入框类型（`default`：默认。`textArea`：多行文本输入。`number`：数字）
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(InputInType.default, InputInType.textArea, InputInType.number)
annotation class InputInType {
  companion object {
    const val default = "default"
    const val textArea = "textArea"
    const val number = "number"
  }

}
