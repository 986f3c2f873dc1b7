package com.lordaren.rif.common.utils

/** utilcodex's soft-keyboard helper under the name the create page imports. */
typealias KeyboardUtils = com.blankj.utilcode.util.KeyboardUtils
