/*
 * Only gives the info-card module's listeners a type; it declares no callbacks.
 */
package com.lordaren.rif.business.module.infocard

import com.lordaren.rif.framework.module.ModuleListener

interface InfoCardListener : ModuleListener {
}
