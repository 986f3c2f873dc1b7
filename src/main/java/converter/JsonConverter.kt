package converter

/** The models' JSON codec, under the names part of the pages import (see codec.JsonCodec). */
typealias JsonConverter<T> = codec.JsonCodec<T>

typealias JsonCodec<T> = codec.JsonCodec<T>

/** A list of models read and written through their type's codec (see codec.TypeReference). */
typealias ListJsonConverter<T> = codec.TypeReference<T>
