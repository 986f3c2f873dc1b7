/*
 * Holds one local file path under the JSON key file_path.
 */
package com.lordaren.kuikly.common.knative.kuikly.data

import com.google.gson.annotations.SerializedName

class LocalFileLoadConfig(@SerializedName("file_path") val filePath: String)
