package paymentevent

/** A payment for resource [entityId] (of [entityType]) finished: the pages that show prices load them again. */
class PaymentRefreshEvent(@JvmField val entityId: Long, @JvmField val entityType: Int)
