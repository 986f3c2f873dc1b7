package dalsanex.ixrovik.commonlib.freeglobal.data

/** An unlock's result: the parsed view and the JSON it came from. */
class GlobalFreeModeAbTestViewWrap(val data: GlobalFreeModeAbTestView, val jsonData: String?)
