package parser

import com.google.gson.Gson
import dalsanex.ixrovik.listen.book.data.SBServerProgramDetail

/** Reads a program (album) detail kept as JSON; null when there is none or it does not parse. */
object ProgramDetailParser {
    private val gson = Gson()

    @JvmStatic
    fun parse(json: String?): SBServerProgramDetail? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, SBServerProgramDetail::class.java)
        } catch (e: RuntimeException) {
            null
        }
    }
}
