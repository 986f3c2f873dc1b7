package ixrovik.dalsanex.netwrapper.json

import com.google.gson.Gson

/**
 * Writes objects as JSON text.
 */
class JsonSerializer {
    fun serialize(src: Any?): String = gson.toJson(src)

    private companion object {
        val gson = Gson()
    }
}
