package dalsanex.ixrovik.commonlib.advert.data

import java.io.Serializable

/**
 * An ad that an ad SDK filled in, as a banner carries it.
 */
open class SdkAdInfo : Serializable
