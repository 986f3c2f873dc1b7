package dalsanex.ixrovik.commonlib.proxy.live.provider

/**
 * The app's account source that the host binds to the live helper.
 */
interface AccountProvider
