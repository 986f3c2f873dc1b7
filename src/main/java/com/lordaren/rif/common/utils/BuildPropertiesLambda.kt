/*
 * Supplies build properties by delegating each call to OemUtil.loadBuildProperties.
 */
package com.lordaren.rif.common.utils

import java.util.Properties

private object BuildPropertiesLambda : () -> Properties {
    override fun invoke(): Properties = OemUtil.loadBuildProperties()
}
