/*
 * Names three resize modes; the enum itself holds no scaling logic.
 */
package com.lordaren.rif.widget.vap

enum class ResizeType {
    NONE,
    CENTER,
    CENTER_CROP
}
