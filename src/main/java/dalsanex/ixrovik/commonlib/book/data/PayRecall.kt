package dalsanex.ixrovik.commonlib.book.data

import java.io.Serializable

/** A flying page's card: its title, description, cover and button text. */
class PayRecall : Serializable {
    var title: String? = null
    var desc: String? = null
    var logo: String? = null
    var buttonText: String? = null

    /** 1 when the card shows its close icon. */
    var showClose: Int = 0

    fun canShowCloseView(): Boolean = showClose == 1
}
