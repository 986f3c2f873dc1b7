package com.lordaren.rif.business.core.adapter.audio

import com.lordaren.rif.business.core.adapter.base.BusinessModuleAdapter

/**
 * The business modules of an audio room (room types 3 and 6): all of the shared business modules,
 * as BusinessModuleAdapter loads them.
 */
class AudioModuleAdapter : BusinessModuleAdapter()
