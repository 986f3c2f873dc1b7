package dalsanex.ixrovik.commonlib.utils

/**
 * The app's settings ([PreferencesHelper]) with the keys the live requests keep there.
 */
object PreferencesUtils {
    object Key {
        const val PLAYER_LIVING_RECOMMENDS_FIRST_REQUEST = "player_living_recommends_first_request"
        const val PLAYER_LIVING_RECOMMENDS_ENTITY_ID = "player_living_recommends_entity_id"
    }

    @JvmStatic
    fun getInstance(): PreferencesHelper = PreferencesHelper.getInstance()
}
