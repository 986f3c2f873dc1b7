/*
 * Keyboard action names that InputIn.action may hold; source retention means lint checks annotated
 * parameters while the values stay plain strings at runtime.
 */
package com.lordaren.rif.widget.model.input

import androidx.annotation.StringDef

/**
 * 键盘详情
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
  InputInAction.confirm,
  InputInAction.done,
  InputInAction.go,
  InputInAction.next,
  InputInAction.search,
  InputInAction.send)
annotation class InputInAction {
  companion object{
    const val confirm = "confirm"
    const val done = "done"
    const val go = "go"
    const val next = "next"
    const val search = "search"
    const val send = "send"
  }
}
