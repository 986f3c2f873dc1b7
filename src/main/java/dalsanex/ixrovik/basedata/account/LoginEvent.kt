package dalsanex.ixrovik.basedata.account

/** The login state changed; [loginState] is the new state. */
class LoginEvent(val loginState: Int)
