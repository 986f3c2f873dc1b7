package moduletype

/**
 * Which module types the server swaps ("换一换") itself, from the module's swap state: the
 * recommended-resource modules (171) and the recommended-rank modules (172, whose swap asks for
 * data type 4).
 */
object ModuleTypeChecker {
    private val serverChangeTypes = setOf(171, 172)

    @JvmStatic
    fun isSupportChange(pt: Int): Boolean = pt in serverChangeTypes
}
