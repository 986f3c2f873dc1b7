package com.lordaren.rif.provider.resource.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lordaren.rif.provider.resource.model.ResourceModel

/**
 * One downloaded resource: its id, type, zip url and md5, and where it was unpacked. The table
 * columns are type/url/md5/path; resType/resZipUrl/resZipMd5/resPath are the model's names for
 * the same fields.
 */
@Entity(tableName = "resource")
class ResourceEntity {
    @PrimaryKey
    @ColumnInfo(name = "res_id")
    var resId: Long = 0

    var type: Int = 0
    var url: String? = null
    var md5: String? = null
    var path: String? = null

    var resType: Int
        get() = type
        set(value) {
            type = value
        }

    var resZipUrl: String?
        get() = url
        set(value) {
            url = value
        }

    var resZipMd5: String?
        get() = md5
        set(value) {
            md5 = value
        }

    var resPath: String?
        get() = path
        set(value) {
            path = value
        }

    companion object {
        fun fromModel(model: ResourceModel) = ResourceEntity().apply {
            resId = model.resId
            type = model.resType
            url = model.resZipUrl
            md5 = model.resZipMd5
            path = model.resPath
        }
    }
}
