package json

/** The models' JSON codec, under the name part of the pages import. */
typealias JsonCodec<T> = codec.JsonCodec<T>

/** A list type reference for the JSON codec, under the name part of the pages import. */
typealias TypeReference<T> = codec.TypeReference<T>
