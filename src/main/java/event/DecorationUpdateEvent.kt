package event

/** A decoration was equipped or claimed ([actionType] as the banner names it); [decoName] its shown name. */
class DecorationUpdateEvent(val actionId: Long, val actionType: Int, val decoName: String?) {
    /** The decoration's id and, for a claimed nameplate, its number: the names the SVIP privilege tab reads. */
    val decorationId: Long get() = actionId
    val nameplateNo: String? get() = decoName
}
