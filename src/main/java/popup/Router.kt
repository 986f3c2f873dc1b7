package popup

/**
 * Which popups are showing: a count per popup channel ([DEFAULT] for the app's own dialogs) and the
 * showing dialogs by key, so that a popup can be held back while another is up.
 */
object Router {

    const val DEFAULT = 0

    private val showingCount = HashMap<Int, Int>()
    private val showingDialogs = LinkedHashMap<String, String>()

    @JvmStatic
    @Synchronized
    fun onShow(channel: Int) {
        showingCount[channel] = (showingCount[channel] ?: 0) + 1
    }

    @JvmStatic
    @Synchronized
    fun onDismiss(channel: Int) {
        val count = (showingCount[channel] ?: 0) - 1
        if (count > 0) showingCount[channel] = count else showingCount.remove(channel)
    }

    @JvmStatic
    @Synchronized
    fun addShowingDialog(key: String, name: String) {
        showingDialogs[key] = name
    }

    @JvmStatic
    @Synchronized
    fun removeShowingDialog(key: String, name: String) {
        if (showingDialogs[key] == name) showingDialogs.remove(key)
    }
}
