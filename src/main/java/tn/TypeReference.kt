package tn

/** A list type reference for the JSON codec, under the name part of the code imports. */
typealias TypeReference<T> = codec.TypeReference<T>
