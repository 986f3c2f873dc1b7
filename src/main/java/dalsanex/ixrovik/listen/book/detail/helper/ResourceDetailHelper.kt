package dalsanex.ixrovik.listen.book.detail.helper

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel

/**
 * The resource details kept on the device, so a player page can show a book or program offline:
 * one copy per entity type (1 a book, 2 a program), id and flag (1 the copy the player saved).
 */
object ResourceDetailHelper {
    private val gson = Gson()

    private fun prefs() = AppContextHolder.getContext().getSharedPreferences("resource_detail", Context.MODE_PRIVATE)

    private fun key(entityType: Int, id: Long, flag: Int) = "${entityType}_${id}_$flag"

    @JvmStatic
    @JvmOverloads
    fun getLocalDetail(entityType: Int, id: Long, flag: Int = 0): ResourceDetailPageModel? {
        val json = prefs().getString(key(entityType, id, flag), null) ?: return null
        return try {
            gson.fromJson(json, ResourceDetailPageModel::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    @JvmStatic
    fun saveDetail(entityType: Int, id: Long, model: ResourceDetailPageModel?, flag: Int) {
        if (model?.detail == null) return
        prefs().edit().putString(key(entityType, id, flag), gson.toJson(model)).apply()
    }
}
