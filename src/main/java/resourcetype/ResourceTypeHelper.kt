package resourcetype

/** A publish type as the detail request's entity type, under the name the SVIP detail page calls. */
object ResourceTypeHelper {
    @JvmStatic
    fun toEntityType(publishType: Int): Int = k7.DetailTypeUtil.toResourceType(publishType)
}
