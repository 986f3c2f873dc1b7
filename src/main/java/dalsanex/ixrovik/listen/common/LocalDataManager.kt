package dalsanex.ixrovik.listen.common

/** The listen records kept on the device ([ListenRecordManager]) under the name the player imports. */
typealias LocalDataManager = ListenRecordManager
