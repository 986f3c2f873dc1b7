package com.zaltatro.kuikly.utils

/** The map-to-JSON helpers (JsonColorUtils) under the name part of the pages import. */
typealias JsonUtils = JsonColorUtils
