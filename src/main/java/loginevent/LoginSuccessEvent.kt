package loginevent

/** A sign-in by platform [loginPlatform] went through, with its [token]. */
class LoginSuccessEvent(val loginPlatform: Int, val token: String)
