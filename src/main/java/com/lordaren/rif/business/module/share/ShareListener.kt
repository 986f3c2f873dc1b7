package com.lordaren.rif.business.module.share

import com.lordaren.rif.framework.module.ModuleListener

/**
 * A listener interface that use for Share module.
 *
 */
interface ShareListener : ModuleListener
