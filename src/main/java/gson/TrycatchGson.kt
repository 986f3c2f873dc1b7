package gson

/** The app's forgiving Gson under the package the player page imports. */
typealias TrycatchGson = ixrovik.dalsanex.netwrapper.gson.TrycatchGson
