package com.lordaren.rif.provider.resource.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The resource table: all rows, insert (replacing the row of the same id) and delete by id.
 */
@Dao
interface ResourceDao {
    @Query("SELECT * FROM resource")
    fun getAll(): List<ResourceEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: ResourceEntity)

    @Delete
    fun delete(entity: ResourceEntity)
}
