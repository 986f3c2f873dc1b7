package dalsanex.ixrovik.baseutil.utils

/** Screen sizes, dp conversion and view helpers ([DensityUtil]) under the name the player imports. */
typealias ActivityUtils = DensityUtil
