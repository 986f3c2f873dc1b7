package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.basedata.ClientAdvert
import service.AppStateService

/** The short-video ad position, as the ad manager reads it. */
internal val AppStateService.advert: ClientAdvert? get() = getAdvert()
