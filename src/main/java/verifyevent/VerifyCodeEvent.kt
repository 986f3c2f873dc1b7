package verifyevent

/** The user typed the verify code a payment asked for. */
class VerifyCodeEvent(@JvmField val code: String?)
