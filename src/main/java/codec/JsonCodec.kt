package codec

import org.json.JSONArray

/** Turns one model type to and from JSON text; a model's companion object implements it. */
interface JsonCodec<T> {
    fun fromJson(json: String): T
    fun toJson(obj: T): String

    /** One model from [json] (the same as [fromJson]). */
    fun decode(json: String): T = fromJson(json)

    companion object {
        /** One model from [json] through [codec]. */
        fun <T> decode(codec: JsonCodec<T>, json: String): T = codec.fromJson(json)

        /** The models of the JSON array [json], each through [type]'s codec. */
        fun <T> decode(type: TypeReference<T>, json: String): List<T> = decodeList(type, json)

        fun <T> parse(type: TypeReference<T>, json: String): List<T> = decodeList(type, json)

        fun <T> fromJson(codec: JsonCodec<T>, json: String): T = codec.fromJson(json)

        /** A server reply from [json] through its codec (DataResult.serializer(...)). */
        fun <T> decodeDataResult(codec: JsonCodec<T>, json: String): T = codec.fromJson(json)

        fun <T> toJson(codec: JsonCodec<T>, obj: T): String = codec.toJson(obj)

        /** The JSON array text of [list], each model through [type]'s codec. */
        fun <T> encode(type: TypeReference<T>, list: List<T>): String = type.toJson(list)

        fun <T> decodeList(type: TypeReference<T>, json: String): List<T> {
            val array = JSONArray(json)
            return List(array.length()) { i -> type.codec.fromJson(array.get(i).toString()) }
        }
    }
}

/** A list of models of one type, read and written through the type's codec. */
class TypeReference<T>(val codec: JsonCodec<T>) {
    fun toJson(list: List<T>): String {
        val array = JSONArray()
        list.forEach { array.put(org.json.JSONTokener(codec.toJson(it)).nextValue()) }
        return array.toString()
    }
}
