package cache

import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.common.ListenRecordManager

/** Reads a resource's detail kept on the device ([ListenRecordManager.ResourceRecord]). */
object ProgramDetailParser {

    /** A program's kept detail: its album ([ablumn], the program itself). */
    class ProgramDetail(val ablumn: ResourceDetail?)

    @JvmStatic
    fun parseProgram(record: ListenRecordManager.ResourceRecord?): ProgramDetail =
        ProgramDetail(parse(record, ResourceDetail::class.java))

    /** The record's JSON as [type]; null when nothing is kept or it can't be read. */
    @JvmStatic
    fun <T> parse(record: ListenRecordManager.ResourceRecord?, type: Class<T>): T? = parser.ProgramDetailParser.parse(record?.json, type)
}
