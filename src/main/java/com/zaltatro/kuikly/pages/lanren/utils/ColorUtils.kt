package com.zaltatro.kuikly.pages.lanren.utils

/** The colour parser under the pages' utils name (see theme.ColorUtils). */
typealias ColorUtils = theme.ColorUtils
