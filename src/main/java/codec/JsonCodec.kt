package codec

/** Turns one model type to and from JSON text; a model's companion object implements it. */
interface JsonCodec<T> {
    fun fromJson(json: String): T
    fun toJson(obj: T): String
}
