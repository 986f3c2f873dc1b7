/*
 * Int codes for resource kinds. Retention is SOURCE, so the annotation is checked only at compile
 * time.
 */
package com.lordaren.rif.business.init.resource

@Retention(AnnotationRetention.SOURCE)
annotation class ResourceType {

    companion object {
        const val RES_NONE = 0

        const val RES_PULSE = 1

        const val RES_GIFT = 2

        const val RES_ENTER = 3

        const val RES_NOBEL = 4
    }
}
