package tn

/** The models' JSON codec, under the other name part of the code imports. */
typealias JsonCodec2<T> = codec.JsonCodec<T>
