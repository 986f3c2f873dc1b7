package parser

import com.google.gson.Gson
import dalsanex.ixrovik.listen.book.data.SBServerProgramDetail

/** Reads a program (album) detail kept as JSON; null when there is none or it does not parse. */
object ProgramDetailParser {
    private val gson = Gson()

    @JvmStatic
    fun parse(json: String?): SBServerProgramDetail? = parse(json, SBServerProgramDetail::class.java)

    /** Kept [json] as [type] (also for cache.ProgramDetailParser); null when there is none or it does not parse. */
    @JvmStatic
    fun <T> parse(json: String?, type: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, type)
        } catch (e: RuntimeException) {
            null
        }
    }
}
