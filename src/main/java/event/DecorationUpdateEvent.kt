package event

/** A decoration was equipped or claimed ([actionType] as the banner names it); [decoName] its shown name. */
class DecorationUpdateEvent(val actionId: Long, val actionType: Int, val decoName: String?)
