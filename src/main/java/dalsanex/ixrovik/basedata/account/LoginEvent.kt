package dalsanex.ixrovik.basedata.account

/** The login state changed; [loginState] is the new state. */
class LoginEvent(val loginState: Int) {
    /** The new state, under the name the player page reads. */
    val state: Int get() = loginState

    /** The new state, under the name the AI search tab reads (3: logged out). */
    val type: Int get() = loginState
}
