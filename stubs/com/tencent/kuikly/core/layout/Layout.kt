// Stand-in for Kuikly's flex layout types (the maker's Kuikly core is not served). The stand-in
// keeps these as plain values; the Android renderer stand-in maps them onto Android layouts.
package com.tencent.kuikly.core.layout

enum class FlexDirection { COLUMN, COLUMN_REVERSE, ROW, ROW_REVERSE }

enum class FlexAlign { AUTO, FLEX_START, CENTER, FLEX_END, STRETCH }

enum class FlexJustifyContent { FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN, SPACE_AROUND, SPACE_EVENLY }

enum class FlexPositionType { RELATIVE, ABSOLUTE }

data class Frame(val x: Float, val y: Float, val width: Float, val height: Float) {
    fun minX(): Float = x
    fun minY(): Float = y
    fun maxX(): Float = x + width
    fun maxY(): Float = y + height

    companion object {
        val zero = Frame(0f, 0f, 0f, 0f)
    }
}
