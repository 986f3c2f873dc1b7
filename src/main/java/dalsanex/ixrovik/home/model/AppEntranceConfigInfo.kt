package dalsanex.ixrovik.home.model

import java.io.Serializable

/** The app's entrance configuration: the entrances (membership, recharge) that replace a route. */
class AppEntranceConfigInfo : Serializable {
    var entranceList: List<EntranceInfo?>? = null
}
