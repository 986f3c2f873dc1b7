package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/** The purchase offer of an SVIP resource's detail. */
class CashierView : Serializable {
    companion object {
        private const val serialVersionUID: Long = -9006L
    }
}
