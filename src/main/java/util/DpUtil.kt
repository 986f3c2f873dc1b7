package util

/** The dp/px converter under the package the SVIP medal section imports. */
typealias DpUtil = zj.DpUtil
