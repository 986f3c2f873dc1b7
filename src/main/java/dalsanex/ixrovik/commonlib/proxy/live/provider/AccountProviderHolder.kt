package dalsanex.ixrovik.commonlib.proxy.live.provider

/**
 * Keeps the account provider bound through LiveProxy.bindAccountProvider.
 */
object AccountProviderHolder {
    @Volatile
    var provider: AccountProvider? = null
        private set

    fun register(provider: AccountProvider?) {
        this.provider = provider
    }
}
