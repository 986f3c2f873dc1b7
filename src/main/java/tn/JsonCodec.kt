package tn

/** The models' JSON codec, under the name part of the code imports. */
typealias JsonCodec<T> = codec.JsonCodec<T>
