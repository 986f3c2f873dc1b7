package dalsanex.ixrovik.listen.account.utils

/** The phone display format under the name the code-step page uses. */
typealias PhoneFormatUtil = PhoneNumberFormatter
