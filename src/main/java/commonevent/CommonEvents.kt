package commonevent

/** The VIP refresh event under the package part of the code imports. */
typealias VipRefreshEvent = e1.VipRefreshEvent

/** Asks the discover page to open its rankings at the given ranking ids (sticky until handled). */
class RankEvent(private val ids: String?) {
    fun getIds(): String? = ids
}
