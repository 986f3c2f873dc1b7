package recharge

/**
 * The coin recharge tiers the app offers, in yuan, and how many coins one yuan buys.
 */
object AmountRules {
    private val RECHARGE_AMOUNTS = intArrayOf(6, 30, 68, 128, 298, 648)

    /** One yuan buys ten coins. */
    private const val COIN_RATE = 10.0

    @JvmStatic
    fun getRechargeAmounts(): IntArray = RECHARGE_AMOUNTS.copyOf()

    @JvmStatic
    fun getCoinRate(): Double = COIN_RATE
}
