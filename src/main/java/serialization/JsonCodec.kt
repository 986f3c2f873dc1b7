package serialization

/** A JSON text's type: how to read it (a model list, a model with its parts...). */
interface JsonType<T> {
    fun decode(json: String): T
}

/** A JSON array of models of one type, each read through the type's codec. */
class JsonListType<T>(private val itemCodec: codec.JsonCodec<T>) : JsonType<List<T>> {
    override fun decode(json: String): List<T> = codec.JsonCodec.decodeList(codec.TypeReference(itemCodec), json)
}

/** Reads JSON text by its type, under the names part of the pages import. */
object JsonCodec {
    val decoder = Decoder

    object Decoder {
        fun <T> decode(type: JsonType<T>, json: String): T = type.decode(json)
    }
}
