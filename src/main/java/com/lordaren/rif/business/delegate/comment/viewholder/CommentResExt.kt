package com.lordaren.rif.business.delegate.comment.viewholder

import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.DisplayUtils

/** This many dp, in pixels. */
internal val Int.dp: Int
    get() = DisplayUtils.dp2px(toFloat())

/** The string of this string resource. */
internal val Int.str: String
    get() = AppContextUtils.getAppContext().getString(this)

/** The colour of this colour resource. */
internal val Int.color: Int
    get() = AppContextUtils.getAppContext().resources.getColor(this)

internal fun dp(value: Int): Int = value.dp

internal fun string(resId: Int): String = resId.str

internal fun color(resId: Int): Int = resId.color
