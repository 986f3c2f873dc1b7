package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/** How many listeners urged the author of a book to go on, and whether this user did. */
class BookUrgedInfo : Serializable {
    var urgenceCount: Long = 0
    var isUrgence: Int = 0
}
