package com.lordaren.rif.common.utils

import com.lordaren.rif.service.log.Logger
import java.lang.reflect.Field

/**
 * Reads fields a class keeps to itself; each lookup gives null (and logs why) when the field is
 * not there.
 */
object ReflectUtil {

    /** The declared field [name] of [clazz], made accessible. */
    fun getField(clazz: Class<*>, name: String): Field? = try {
        clazz.getDeclaredField(name).apply { isAccessible = true }
    } catch (e: Exception) {
        Logger.w("ReflectUtil", "[getField] ${clazz.simpleName}.$name: $e")
        null
    }

    /** The value of the declared field [name] of [clazz] in [target]. */
    fun getFieldValue(clazz: Class<*>, name: String, target: Any?): Any? = try {
        getField(clazz, name)?.get(target)
    } catch (e: Exception) {
        Logger.w("ReflectUtil", "[getFieldValue] ${clazz.simpleName}.$name: $e")
        null
    }
}
