/*
 * Carries the entered text and how input ended, and toJson writes both as strings under the keys
 * content and type.
 */
package com.lordaren.rif.widget.model.input

import java.io.Serializable
import org.json.JSONObject

/**
 * @param content 输入框输入的内容
 * @param type 结束类型（0: 按钮;1: 超过输入框字符上限）
 */
data class InputOut(
  val content: String,
  val type: String,
) : Serializable {

  companion object {
    private const val KEY_TYPE = "type"
    private const val KEY_CONTENT = "content"
  }

  fun toJson(): JSONObject {
    val json = JSONObject()
    json.put(KEY_CONTENT, content)
    json.put(KEY_TYPE, type)
    return json
  }
}
