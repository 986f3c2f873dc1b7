/*
 * Marker listener type that ties uploads into module listener handling.
 */
package com.lordaren.rif.framework.module.upload

import com.lordaren.rif.framework.module.ModuleListener

interface UploadListener : ModuleListener {
}
