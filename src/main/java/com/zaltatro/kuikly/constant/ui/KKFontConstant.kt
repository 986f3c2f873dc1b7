/*
 * Font styles, each carrying an integer code from 0 to 3.
 */
package com.zaltatro.kuikly.constant.ui

class KKFontConstant {
    enum class Typeface(val value: Int) {
        NORMAL(0),
        BOLD(1),
        ITALIC(2),
        BOLD_ITALIC(3)
    }
}
