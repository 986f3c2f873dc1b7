/*
 * Room database, schema version 1 without schema export, storing ResourceEntity rows reached
 * through resourceDao.
 */
package com.lordaren.rif.provider.resource.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ResourceEntity::class], version = 1, exportSchema = false)
abstract class ResourceDatabase : RoomDatabase() {
    abstract fun resourceDao(): ResourceDao
}
