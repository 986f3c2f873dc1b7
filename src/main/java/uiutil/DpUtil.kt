package uiutil

/** The dp/px converter under the package the SVIP detail's thumbnails import. */
typealias DpUtil = zj.DpUtil
