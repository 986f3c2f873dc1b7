package db

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/** Turns an entity saved on the device as JSON back into its class. */
object EntityConverter {
    val gson = Gson()

    @JvmStatic
    inline fun <reified T> convert(json: String?): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, T::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
