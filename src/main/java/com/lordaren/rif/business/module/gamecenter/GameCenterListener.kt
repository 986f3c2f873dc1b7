/*
 * Marker listener type for the game center module; it declares no callbacks.
 */
package com.lordaren.rif.business.module.gamecenter

import com.lordaren.rif.framework.module.ModuleListener

interface GameCenterListener : ModuleListener
