package com.zaltatro.kuikly.pages.lanren.base

/** The kind of a resource, by the number the app uses for it (the app's KuiklyBaseEntityType). */
enum class BaseEntityType(val rawValue: Int) {
    UNKNOWN(0),
    BOOK(1),
    PROGRAMME(2),
    READ(3),
    CATEGORY(4),
    RANKING(10),
    FOLDER(21),
    VIDEO(63),
    MUSIC(9002),
    CHILDREN_RADIO(9003);

    companion object {
        fun fromValue(value: Int): BaseEntityType = values().firstOrNull { it.rawValue == value } ?: UNKNOWN
    }
}
