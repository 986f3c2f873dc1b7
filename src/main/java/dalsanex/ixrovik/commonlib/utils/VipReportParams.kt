package dalsanex.ixrovik.commonlib.utils

/** The extra parameters that go with a VIP entrance report (the "lr_vip_respend" JSON). */
object VipReportParams {

    @JvmStatic
    fun buildParams(
        pageType: Int,
        price: Number,
        subPrice: Long,
        entityId: Long,
        mediaType: Int,
        entityName: String,
        ex1: Any?,
        ex2: Any?,
    ): Map<String, Any> = linkedMapOf(
        "page_type" to pageType,
        "price" to price.toLong(),
        "sub_price" to subPrice,
        "entity_id" to entityId,
        "media_type" to mediaType,
        "entity_name" to entityName,
        "ex1" to (ex1 ?: ""),
        "ex2" to (ex2 ?: ""),
    )

    @JvmStatic
    fun build(
        pageType: Int,
        price: Number,
        subPrice: Long,
        entityId: Long,
        mediaType: Int,
        entityName: String,
        ex1: String,
        ex2: String,
    ): Map<String, Any> = buildParams(pageType, price, subPrice, entityId, mediaType, entityName, ex1, ex2)

    @JvmStatic
    fun createReportParams(
        pageType: Int,
        price: Number,
        subPrice: Long,
        entityId: Long,
        mediaType: Int,
        entityName: String,
        ex1: String,
        ex2: String,
    ): Map<String, Any> = buildParams(pageType, price, subPrice, entityId, mediaType, entityName, ex1, ex2)

    /** The report's media type of a resource type: 1 for a program (type 2), 0 for a book. */
    @JvmStatic
    fun convertResourceType(resourceType: Int): Int = if (resourceType == 2) 1 else 0

    /** [buildParams] for an entrance that may not know the resource's name. */
    @JvmStatic
    fun buildRespendParams(
        pageType: Int,
        price: Number,
        subPrice: Long,
        entityId: Long,
        mediaType: Int,
        entityName: String?,
        ex1: String,
        ex2: String,
    ): Map<String, Any> = buildParams(pageType, price, subPrice, entityId, mediaType, entityName.orEmpty(), ex1, ex2)
}
