package dalsanex.ixrovik.listen.common

/** The listen records kept on the device ([ListenRecordManager]) under the name the player's function row imports. */
typealias DatabaseHelper = ListenRecordManager
