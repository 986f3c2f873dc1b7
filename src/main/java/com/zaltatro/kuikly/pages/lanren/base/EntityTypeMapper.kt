package com.zaltatro.kuikly.pages.lanren.base

/**
 * Entity types as the app's reports and routes take them: the type's number ([toValue]), and the
 * report's media type, which the app gives as 0 for a book and 1 for everything else.
 */
object EntityTypeMapper {
    fun toValue(type: BaseEntityType): Int = type.rawValue

    fun toMediaType(type: BaseEntityType): Int = if (type == BaseEntityType.BOOK) 0 else 1

    fun mediaTypeOf(type: BaseEntityType): Int = toMediaType(type)
}

fun toMediaType(type: BaseEntityType): Int = EntityTypeMapper.toMediaType(type)

/** The type's number, as reports take it. */
fun BaseEntityType.toTypeValue(): Int = EntityTypeMapper.toValue(this)
