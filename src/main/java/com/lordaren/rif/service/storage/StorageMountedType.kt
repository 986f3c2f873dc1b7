/*
 * A source-retained IntDef that limits mount-state ints to four values. STATE_UNKNOWN (-1) means
 * the state has not been read yet. Lint flags other ints used where this annotation is required.
 */
package com.lordaren.rif.service.storage

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    StorageMountedType.STATE_UNKNOWN,
    StorageMountedType.STATE_MOUNTED,
    StorageMountedType.STATE_MOUNTED_READ_ONLY,
    StorageMountedType.STATE_OTHERS
)
annotation class StorageMountedType {
    companion object {
        const val STATE_UNKNOWN = -1;
        const val STATE_MOUNTED = 0;
        const val STATE_MOUNTED_READ_ONLY = 1;
        const val STATE_OTHERS = 2;
    }
}
