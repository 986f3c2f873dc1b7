package com.lordaren.rif.business.core.adapter.video

import com.lordaren.rif.business.core.adapter.base.BusinessModuleAdapter

/**
 * The business modules of every room type other than audio: the shared business modules, as
 * BusinessModuleAdapter loads them.
 */
class VideoModuleAdapter : BusinessModuleAdapter()
