/*
 * String codes for InputOut.type, which toJson writes unchanged under the type key.
 */
package com.lordaren.rif.widget.model.input

import androidx.annotation.StringDef

/**
 * 结束类型
 *
 * - 0：已提交。点击按钮后返回
 * - 1：超过输入框字符上限。字符超限后返回
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(InputOutType.BUTTON, InputOutType.BLANK)
annotation class InputOutType {
  companion object {
    const val BUTTON = "0"
    const val BLANK = "1"
  }
}
