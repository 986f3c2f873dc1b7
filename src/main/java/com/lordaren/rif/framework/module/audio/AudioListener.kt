/*
 * Marker listener type through which the audio module's listeners are registered.
 */
package com.lordaren.rif.framework.module.audio

import com.lordaren.rif.framework.module.ModuleListener

interface AudioListener : ModuleListener
