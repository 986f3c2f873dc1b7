/*
 * Describes one bottom-bar operation button: its type, priority, title, outer and inner icons as
 * resource ids or URLs, and extra string or byte data. It can be built empty and filled field by
 * field, or copied from a DownButtonItem together with local resource ids. Lists of models sort by
 * priority, highest first.
 */
package com.lordaren.rif.business.viewmodel.bottomoperation.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lordaren.rif.business.R
import proto_room_down_button_webapp.DownButtonItem
import java.util.UUID

open class OperationModel : Comparable<OperationModel> {

    /**
     * Random for each instance and created on first read, so one model keeps the same id, while
     * two models built from equal data still differ.
     */
    val uuid: String by lazy { UUID.randomUUID().toString() }

    @OperationType
    var type = 0
    var priority = 0L

    var title: String? = null
    var titleResId = 0

    /**
     * Stays the default avatar drawable until a constructor or caller sets another outer icon.
     */
    var outerIconResId = R.drawable.rif_widget_default_avatar
    var outerIconUrl: String? = null

    var innerIconResId = 0
    var innerIconUrl: String? = null

    val extMap = HashMap<String, String>()
    fun getExt(key: String): String? {
        return extMap[key]
    }

    fun getWebUrl(): String? {
        return getExt("webUrl")
    }

    val mapExtByte = HashMap<String, ByteArray>()
    fun getMapExtByte(key: String): ByteArray? {
        return mapExtByte[key]
    }

    var dotTips = false

    constructor()

    constructor(item: DownButtonItem, @StringRes titleResId: Int, @DrawableRes outerIconResId: Int, @DrawableRes innerIconResId: Int) {
        // Server fields fill the type, priority, title and both icon URLs; a null name becomes an
        // empty title.
        this.type = item.emOperationType
        this.priority = item.uPriority
        this.title = item.strName ?: ""
        this.outerIconUrl = item.strSmallIcon
        this.innerIconUrl = item.strBigIcon
        // Null values in the item's ext map are stored as empty strings, so getExt returns null
        // only for keys that are absent.
        item.mapExt?.forEach {
            this.extMap[it.key] = it.value ?: ""
        }
        item.mapExtByte?.forEach {
            this.mapExtByte[it.key] = it.value
        }

        this.titleResId = titleResId
        this.outerIconResId = outerIconResId
        this.innerIconResId = innerIconResId
    }

    override fun toString(): String {
        var msg = "OperationModel("
        msg += "type=$type,"
        msg += "priority=$priority,"
        msg += "title=$title,"
        msg += "titleResId=$titleResId,"
        msg += "outerIconResId=$outerIconResId,"
        msg += "outerIconUrl=$outerIconUrl,"
        msg += "innerIconResId=$innerIconResId,"
        msg += "innerIconUrl=$innerIconUrl)"
        return msg
    }

    /**
     * 降序排列
     */
    override fun compareTo(other: OperationModel): Int {
        // Higher priority sorts first: with this at 5 and other at 3 the result is 3 - 5 = -2, so
        // this comes before other.
        return (other.priority - this.priority).toInt()
    }

}
