package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/** A program's detail as saved on the device: its album. */
class SBServerProgramDetail : Serializable {
    var ablumn: Album? = null

    class Album : Serializable {
        var id: Long = 0
        var sort: Int = 0
    }
}
