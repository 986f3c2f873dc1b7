/*
 * Holds one input box's settings, built from a Bundle or a JSONObject using the InputInKey names.
 * Both secondary constructors fall back to InputInType.default for type and to null for every
 * other field, so only type can be relied on as non-null after construction.
 */
package com.lordaren.rif.widget.model.input

import android.os.Bundle
import java.io.Serializable
import org.json.JSONObject

/**
 * @param recordKey 是否记录到下个页面
 * @param type 类型（`default`：默认。`textArea`：多行文本输入）
 * @param hint 提示文字
 * @param defaultText 默认文字
 * @param limit 额外文字限制
 * @param action 键盘详情（`confirm` `done` `go` `next` `search` `send`）
 * @param maxValue 最大值
 * @param errorTips 错误提示
 */
data class InputIn(
  var recordKey: String?= null,
  var type: String? = InputInType.default,
  var hint: String? = null,
  var defaultText: String? = null,
  var limit: String? = null,
  var action: String? = null,
  var maxValue: String? = null,
  var errorTips: String? = null
) : Serializable {

  /**
   * Each setting is read as a string, and an absent key gives null, except type, which gives
   * default.
   */
  constructor(param: Bundle) : this(
    recordKey = param.getString(InputInKey.recordKey),
    type = param.getString(InputInKey.type, InputInType.default),
    hint = param.getString(InputInKey.hint),
    defaultText = param.getString(InputInKey.defaultText),
    limit = param.getString(InputInKey.limit),
    action = param.getString(InputInKey.action),
    maxValue = param.getString(InputInKey.maxValue),
    errorTips = param.getString(InputInKey.errorTips)
  )

  /**
   * optString turns non-string JSON values into text, so a maxValue of 100 arrives as "100"; an
   * absent key gives null, or default for type.
   */
  constructor(jsonObject: JSONObject) : this(
    recordKey = jsonObject.optString(InputInKey.recordKey, null),
    type = jsonObject.optString(InputInKey.type, InputInType.default),
    hint = jsonObject.optString(InputInKey.hint, null),
    defaultText = jsonObject.optString(InputInKey.defaultText, null),
    limit = jsonObject.optString(InputInKey.limit, null),
    action = jsonObject.optString(InputInKey.action, null),
    maxValue = jsonObject.optString(InputInKey.maxValue, null),
    errorTips = jsonObject.optString(InputInKey.errorTips, null),
  )
}
