/*
 * Marker listener type for the advert module; it adds no callbacks.
 */
package com.lordaren.rif.business.module.advert

import com.lordaren.rif.framework.module.ModuleListener

internal interface AdvertListener : ModuleListener
