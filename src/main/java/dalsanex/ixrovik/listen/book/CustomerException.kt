package dalsanex.ixrovik.listen.book

/**
 * A server answer that carries an error status, with the server's message.
 */
class CustomerException @JvmOverloads constructor(
    val status: Int,
    val msg: String = ""
) : Exception(msg)
