package com.lordaren.rif.framework.core.adapter.audio

import com.lordaren.rif.framework.core.adapter.base.FrameworkModuleAdapter

/**
 * The framework's modules of an audio room: all of the framework's modules, as
 * FrameworkModuleAdapter loads them.
 */
class AudioModuleAdapter : FrameworkModuleAdapter()
