package com.lordaren.rif.common.utils

/** The name the room's pickers call [UriPathUtil] by. */
typealias FilePathUtil = UriPathUtil
