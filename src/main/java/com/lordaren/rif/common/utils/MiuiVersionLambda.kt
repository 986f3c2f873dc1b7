/*
 * Parses the ro.miui.ui.version.name property with its "V" removed, so "V12" gives 12, and a
 * missing or non-numeric value gives 0.
 */
package com.lordaren.rif.common.utils

private object MiuiVersionLambda : () -> Int {
    override fun invoke(): Int {
        return SystemPropertyUtil.getProperty("ro.miui.ui.version.name")?.replace("V", "")?.toIntOrNull() ?: 0
    }
}
