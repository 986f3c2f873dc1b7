/*
 * Collects the fields of a live statistics event through chained setters, then turns them into a
 * StatisticsLiveModel. Each setter stores one value and returns this builder; calling the same
 * setter twice keeps the last value. Fields never set reach the model as null, or 0 for anchorId.
 */
package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

class StatisticsLiveModelBuilder : BaseModel() {
    var mainModuleName: String? = null
    var subModuleName: String? = null
    var operation: String? = null
    var pageName: String? = null
    var fieldMap: Map<String, String>? = null
    var roomId: String? = null
    var showId: String? = null
    var anchorId: Long = 0

    fun fieldMap(fieldMap: Map<String, String>?) = apply {
        this.fieldMap = fieldMap
    }

    fun mainModuleName(mainModuleName: String?) = apply {
        this.mainModuleName = mainModuleName
    }

    fun operation(operation: String?) = apply {
        this.operation = operation
    }

    fun pageName(pageName: String?) = apply {
        this.pageName = pageName
    }

    fun roomId(roomId: String?) = apply {
        this.roomId = roomId
    }

    fun showId(showId: String?) = apply {
        this.showId = showId
    }

    /**
     * Writes anchorId even though the setter is named anchorUid.
     */
    fun anchorUid(anchorUid: Long) = apply {
        this.anchorId = anchorUid
    }

    fun subModuleName(subModuleName: String?) = apply {
        this.subModuleName = subModuleName
    }

    /**
     * pageName goes through the constructor, and the other fields are assigned on the new model
     * afterwards. The same fieldMap reference is passed on, not copied.
     */
    fun build() = StatisticsLiveModel(pageName).apply {
        this.mainModuleName = this@StatisticsLiveModelBuilder.mainModuleName
        this.subModuleName = this@StatisticsLiveModelBuilder.subModuleName
        this.operation = this@StatisticsLiveModelBuilder.operation
        this.fieldMap = this@StatisticsLiveModelBuilder.fieldMap
        this.roomId = this@StatisticsLiveModelBuilder.roomId
        this.showId = this@StatisticsLiveModelBuilder.showId
        this.anchorId = this@StatisticsLiveModelBuilder.anchorId
    }
}
